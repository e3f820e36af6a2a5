/*
 * Builds additive, endlessly emitting fire-textured particle systems in a fire or gold colour
 * scheme. The static make methods store the requested size in a shared static field before
 * construction, and the constructor reads it through setPower. The static setDirection and
 * setPower helpers also work on any ParticleSystem.
 */
package com.jb.particle;

import com.brasalix.sweetnijia.R;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.utils.ResolutionIndependent;

public class ParticleMeteor extends QuadParticleSystem {
	public static final int fire = 0;
	public static final int gold = 1;

	public static final int up = 0;
	public static final int left = 1;
	public static final int down = 2;
	public static final int right = 3;

	/**
	 * Shared by every instance; setDirection multiplies the chosen direction vector by this value
	 * to get the gravity.
	 */
	static float power = 0;
	/**
	 * Written by make just before the constructor runs, so a system takes the size from the most
	 * recent make call.
	 */
	static float size = 20;

	//上 左 下 右
	static final int[] dirX = { 0, 1, 0, -1 };
	static final int[] dirY = { -1, 0, 1, 0 };

	public static ParticleSystem make(int type) {
		return make(type, 20);
	}

	public static ParticleSystem make(int type, float size) {
		ParticleMeteor.size = size;
		return new ParticleMeteor(type);
	}


	protected ParticleMeteor(int type) {
		this(200, type);
	}

	public static void setDirection(ParticleSystem system, int direction) {
		system.setParticleGravity(dirX[direction] * power, dirY[direction] * power);
	}

	/**
	 * Treats p as the start size in dp, with a fixed variance of 2 dp, both converted to pixels.
	 */
	public static void setPower(ParticleSystem system, float p) {
		system.setStartSizeVariance(p2d(p), p2d(2.0f));
	}
	
	public static float p2d(float val) {
		return ResolutionIndependent.resolveDp(val);
	}


	protected ParticleMeteor(int maxParticleCount, int type) {
		super(maxParticleCount);

		setDuration(-1);
		// Index 1 selects the second entry of dirX and dirY, giving gravity (1 × power, 0).
		setDirection(this, 1);
		setDirectionAngleVariance(90, 360);
		setSpeedVariance(p2d(7.0f), p2d(2.5f));
		setLifeVariance(2.f, 1.f);

		setPower(this, size);

		// For example, if getLife returns the life of 2 set above, 200 particles / 2 gives 100
		// emitted per second.
		setEmissionRate(getMaxParticleCount() / getLife());


		// Any other type value leaves the engine's default colours.
		switch (type) {
		case fire:
			setStartColorVariance(0.2f, 0.4f, 0.7f, 1.f, 0.0f, 0.0f, 0.2f, 0.1f);
			setEndColorVariance(1.f, 1.f, 1.f, 1.f, 0, 0, 0, 0);
			break;
		case gold:
			setStartColorVariance(0.76f, 0.25f, 0.12f, 1.f, 1.f, 1.f, 1.f, 1);
			setEndColorVariance(1.f, 1.f, 1.f, 1.f, 0, 0, 0, 0f);
			break;
		}

		setTexture(Texture2D.makePNG(R.drawable.fire));
		setBlendAdditive(true);
	}
}
