// Stand-in for WiEngine's ParticleSystem: keeps what is set on it and draws no particles.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

public abstract class ParticleSystem extends Node {
	protected final int maxParticleCount;
	protected float life = 1, duration = -1, emissionRate, gravityX, gravityY;
	protected Texture2D texture;
	protected boolean blendAdditive;

	protected ParticleSystem(int maxParticleCount) {
		this.maxParticleCount = maxParticleCount;
	}

	public int getMaxParticleCount() {
		return maxParticleCount;
	}

	public float getLife() {
		return life;
	}

	/**
	 * The variance is dropped; only life is kept.
	 */
	public void setLifeVariance(float life, float variance) {
		this.life = life;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setEmissionRate(float rate) {
		emissionRate = rate;
	}

	public void setParticleGravity(float x, float y) {
		gravityX = x;
		gravityY = y;
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	public void setBlendAdditive(boolean additive) {
		blendAdditive = additive;
	}

	/**
	 * This setter and the four below have empty bodies, so size, direction, speed and colours are
	 * ignored; WiEngine applies them to each emitted particle.
	 */
	public void setStartSizeVariance(float size, float variance) {
	}

	public void setDirectionAngleVariance(float angle, float variance) {
	}

	public void setSpeedVariance(float speed, float variance) {
	}

	public void setStartColorVariance(float r, float g, float b, float a, float rv, float gv, float bv, float av) {
	}

	public void setEndColorVariance(float r, float g, float b, float a, float rv, float gv, float bv, float av) {
	}
}
