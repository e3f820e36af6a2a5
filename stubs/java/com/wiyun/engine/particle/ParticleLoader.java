// Stand-in for WiEngine's ParticleLoader: gives a particle system for a particle resource.
package com.wiyun.engine.particle;

public class ParticleLoader {
	public static ParticleSystem load(int resId) {
		return new QuadParticleSystem(100);
	}
}
