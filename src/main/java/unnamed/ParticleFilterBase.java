/*
 * Moves the particles of a filter whose particles lie on path graph edges, each at an offset along
 * its edge. propagateParticles advances each particle by a noisy step along a noisy heading, and
 * diffuseParticles adds time-scaled random motion. Both shift the offset first, then pass the
 * particle, heading and sign to the subclass's moveParticle and store the result. sampleEdge gives
 * subclasses a heading-weighted random edge at a node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ParticleFilterBase {
    protected final PathGraph map;
    protected static final Settings defaults = Settings.getInstance();

    public ParticleFilterBase(PathGraph map) {
        this.map = map;
    }

    /**
     * Called after the offset has been shifted; receives the heading in radians and the +1 or -1
     * sign that was applied.
     */
    protected abstract Particle moveParticle(Particle position, double speed, int direction);

    /**
     * Gives +1 when the heading is within a quarter turn of the edge direction, else -1; edge
     * heading 0 and heading 3pi/4 give cosine about -0.71, so -1.
     */
    private int pickDirectionSign(Particle position, double theta) {
        return Math.cos(theta - this.map.edgeAt(position.edge).heading()) >= 0.0D ? 1 : -1;
    }

    protected final void propagateParticles(ParticleSet particles, MotionUpdate state) {
        for (int i = 0; i < particles.size(); ++i) {
            Particle particle = particles.get(i);

            double stepLength = state.stepLength + RandomUtil.gaussian(0.0D, defaults.stepNoise);
            double heading;
            // The heading is in radians. Without usable heading input it is drawn uniformly over a
            // full turn, and the step is doubled to widen the spread.
            if (defaults.headingEnabled && (defaults.updateMode.equals(UpdateMode.TIME_AND_MEASUREMENT_UPDATE) || defaults.updateMode.equals(UpdateMode.TIME_UPDATE_ONLY))) {
                heading = this.map.headingModel().mapHeading(state.heading) + RandomUtil.gaussian(0.0D, defaults.headingNoise);
            } else {
                heading = RandomUtil.uniform() * 2.0D * Math.PI;
                stepLength *= 2.0D;
            }

            int direction = this.pickDirectionSign(particle, heading);
            particle.offset += direction * stepLength;

            particle = this.moveParticle(particle, heading, direction);
            particles.set(i, new Particle(particle));
        }

    }

    /**
     * Shifts the offset by diffusionMean plus Gaussian noise of deviation stepNoise*sqrt(dt), so
     * the spread grows with the root of elapsed time; stepNoise 0.2 and dt 4 give 0.4.
     */
    public final void diffuseParticles(ParticleSet particles, double dt) {
        if (dt <= 0.0D) {
            return;
        }

        for (int i = 0; i < particles.size(); ++i) {
            Particle particle = particles.get(i);
            double standardDeviation = defaults.stepNoise * Math.sqrt(dt);
            double normal = defaults.diffusionMean + RandomUtil.gaussian(0.0D, standardDeviation);
            double heading = RandomUtil.uniform() * 2.0D * Math.PI;
            int forBackward = this.pickDirectionSign(particle, heading);
            particle.offset += forBackward * normal;
            // Escalator edges add 0.75 per unit of dt in the edge's positive offset direction,
            // whatever the drawn sign; dt 2 adds 1.5.
            double boost = this.map.edgeAt(particle.edge).type().equals(EdgeType.ESCALATOR) ? 0.75D * dt : 0.0D;
            particle.offset += boost;
            particles.set(i, this.moveParticle(particle, heading, forBackward));
        }
    }

        /**
         * Weights each edge by exp(-d*d)+0.2, capped at 1, where d is the wrapped angle between
         * the heading and the edge's direction leaving the node (heading plus pi if the node is
         * its end). Then it normalises and draws one; d 0 gives 1.2, capped to 1. The node needs
         * at least one edge.
         */
        protected final Edge sampleEdge(Node startNode, double headingEst) {
            List edges = new ArrayList(this.map.edgesAt(startNode));
            int n = edges.size();
            double[] weights = new double[n];
            double sum = 0.0D;

            for (int i = 0; i < n; ++i) {
                Edge e = (Edge) edges.get(i);
                double relHeading = headingEst;

                if (startNode.equals(e.start.node())) {
                    relHeading = headingEst - e.heading();
                } else if (startNode.equals(e.end.node())) {
                    relHeading = headingEst - (e.heading() + Math.PI);
                }

                relHeading = AngleUtil.wrap(relHeading, 2.0D * Math.PI);
                double w = Math.exp(-Math.pow(relHeading, 2.0D)) + 0.2D;
                w = Math.max(0.0D, Math.min(1.0D, w));
                weights[i] = w;
                sum += w;
            }

            if (sum <= 1.0E-12D) {
                for (int i = 0; i < n; ++i) {
                    weights[i] = 1.0D / n;
                }
            } else {
                for (int i = 0; i < n; ++i) {
                    weights[i] /= sum;
                }
            }

            double cdf = 0.0D;
            double u = RandomUtil.uniform();
            int idx;

            // Inverse-CDF draw: the first edge whose running total reaches u wins, so weights 0.5,
            // 0.3, 0.2 with u 0.6 pick the second.
            for (idx = 0; idx < n; ++idx) {
                cdf += weights[idx];
                if (u <= cdf) {
                    break;
                }
            }

            return (Edge) edges.get(idx);
        }
}
