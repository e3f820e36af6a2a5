// Stand-in for WiEngine's QuadParticleSystem.
package com.wiyun.engine.particle;

public class QuadParticleSystem extends ParticleSystem {
	public QuadParticleSystem(int maxParticleCount) {
		super(maxParticleCount);
	}
}
