package unnamed;

/**
 * Path particle mover that passes the sticky flag when following an edge.
 */
public final class ConstrainedPathMover extends PathParticleMover {

    public ConstrainedPathMover(PathGraph map) {
        super(map);
    }

    @Override
    public final Particle moveParticle(Particle position, double direction, int sign) {
        // Only the first edge switch passes true; node exits inside the loop still pass false.
        return moveParticleImpl(position, direction, sign, true);
    }
}
