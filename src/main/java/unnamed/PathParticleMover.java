package unnamed;

/**
 * Particle mover where particles stay on the path graph.
 */
public class PathParticleMover extends ParticleFilterBase {

    public PathParticleMover (PathGraph map) {
        super(map);
    }

    @Override
    public Particle moveParticle(Particle pp, double direction, int sign) {
        return moveParticleImpl(pp, direction, sign, false);
    }

    /**
     * sticky reaches moveOnto only for the hop that ends at the starting endpoint; every later
     * move at a node passes false.
     */
    protected final Particle moveParticleImpl(Particle pp, double direction, int sign, boolean sticky) {
        Particle particle = pp;

        Edge currentEdge = this.map.edgeAt(particle.edge);                          // current edge particle lies on
        // The next edge is sampled at the endpoint picked by the current offset, before the hop is
        // made.
        Node previousNode = currentEdge.endpointAt(particle.offset).node(); // edge endpoint chosen by the particle's offset
        Edge edge = this.sampleEdge(previousNode, direction);

        // E.g. a draw of 0.4 on an edge of length 10 with hopScale 0.5 gives a hop of 2.
        double ds = RandomUtil.uniform() * edge.length() * defaults.hopScale;      // random hop scaled by the sampled edge's length
        Particle moved = new Particle(particle.edge, particle.offset + sign * ds);

        // if the hop ends on that node, follow the picked edge; otherwise the particle keeps its position
        Node nextNode = this.map.nodeAt(moved);
        if (nextNode != null && previousNode.equals(nextNode)) {
            particle = this.map.moveOnto(moved, edge.ref(), sticky);
        }

        // if particle at node, choose outgoing edge weighted by heading
        // Repeats until the particle is off every node, resampling an edge by heading at each node
        // it reaches.
        for (Node particleNode = this.map.nodeAt(particle); particleNode != null; particleNode = this.map.nodeAt(particle)) {
            Edge nextEdge = this.sampleEdge(particleNode, direction);
            particle = this.map.moveOnto(particle, nextEdge.ref(), false);
        }
        return particle;
    }
}
