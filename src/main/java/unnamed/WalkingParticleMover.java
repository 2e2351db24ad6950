package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * At a node, moves the particle onto an outgoing edge within 60 degrees of the heading when one
 * exists.
 */
public final class WalkingParticleMover extends ParticleFilterBase {

    public WalkingParticleMover(PathGraph map) {
        super(map);
    }

    @Override
    public final Particle moveParticle(Particle pp, double heading, int forward) {
        Particle particle = pp;

        // While the particle sits on a node, move it onto an outgoing edge, preferring edges close to the heading
        Node node;
        while ((node = this.map.nodeAt(particle)) != null) {
            // check if leaf node (with no outgoing edges)
            List edges = new ArrayList(this.map.edgesAt(node));
            int n;
            if ((n = edges.size()) == 0) {
                // A node without edges pins the particle at offset 0 and breaks out, since the
                // loop condition would otherwise stay true.
                particle.offset = 0.0D;
                break;
            }

            // choose outgoing edge at random
            int pickedEdgeIdx;
            if (n == 1) {
                pickedEdgeIdx = 0;
            } else {
                // build feasible set
                int[] feasible = new int[n];
                int fc = 0;
                for (int i = 0; i < n; ++i) {
                    double difference = heading - ((Edge) edges.get(i)).heading();
                    difference = AngleUtil.wrapAbs(difference, Math.PI);
                    // An edge is feasible when its heading is at most pi/3 (60 degrees) from the
                    // heading on either side.
                    if (!(difference > Math.PI / 3.0D)) {
                        feasible[fc++] = i;
                    }
                }

                // no feasible outgoing edges -> pick one at random among all
                if (fc <= 0) {
                    pickedEdgeIdx = RandomUtil.nextInt(n);
                } else {
                    // pick random feasible edge
                    pickedEdgeIdx = feasible[RandomUtil.nextInt(fc)];
                }
            }

            // The node test is repeated after each move, so the loop ends only off every node or
            // at a dead end.
            particle = this.map.moveOnto(particle, ((Edge) edges.get(pickedEdgeIdx)).ref(), false);
        }

        return particle;
    }
}
