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
            boolean sticky2 = sticky;
            particle = this.map.moveOnto(moved, edge.ref(), sticky2);
        }

        // if particle at node, choose outgoing edge weighted by heading
        double direction2 = direction;
        Particle particle2 = particle;

        // Repeats until the particle is off every node, resampling an edge by heading at each node
        // it reaches.
        for (Node particleNode = this.map.nodeAt(particle2); particleNode != null; particleNode = this.map.nodeAt(particle2)) {
            Node nextNode2 = particleNode;
            Edge edge2 = this.sampleEdge(nextNode2, direction2);
            particle2 = this.map.moveOnto(particle2, edge2.ref(), false);
        }
        return particle2;
    }
}
