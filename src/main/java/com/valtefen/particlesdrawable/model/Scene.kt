package com.valtefen.particlesdrawable.model

import java.util.Random

/**
 * The particles of the animation: positions, radiuses and per-frame speeds, inside a
 * width x height area. Particles that leave the area come back on the other side.
 */
class Scene {
    var width = 0
    var height = 0
    var density = 0
        private set
    var radiuses: FloatArray? = null
        private set
    private var xs = FloatArray(0)
    private var ys = FloatArray(0)
    private var dxs = FloatArray(0)
    private var dys = FloatArray(0)
    private val random = Random()

    fun getParticleX(i: Int) = xs[i]

    fun getParticleY(i: Int) = ys[i]

    /** Places [count] particles at random in the area, with radiuses up to [maxRadius] px. */
    fun initParticles(count: Int, maxRadius: Float, maxSpeed: Float) {
        density = count
        radiuses = FloatArray(count) { 1f + random.nextFloat() * (maxRadius - 1f) }
        xs = FloatArray(count) { random.nextFloat() * width }
        ys = FloatArray(count) { random.nextFloat() * height }
        dxs = FloatArray(count) { (random.nextFloat() * 2 - 1) * maxSpeed }
        dys = FloatArray(count) { (random.nextFloat() * 2 - 1) * maxSpeed }
    }

    /** Moves every particle one frame on. */
    fun nextFrame() {
        for (i in 0 until density) {
            xs[i] = wrap(xs[i] + dxs[i], width)
            ys[i] = wrap(ys[i] + dys[i], height)
        }
    }

    private fun wrap(v: Float, size: Int): Float = when {
        size <= 0 -> 0f
        v < 0 -> v + size
        v > size -> v - size
        else -> v
    }
}
