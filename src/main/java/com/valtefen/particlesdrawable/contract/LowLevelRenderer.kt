package com.valtefen.particlesdrawable.contract

/** Draws the primitives a scene is made of. */
interface LowLevelRenderer {
    fun fillCircle(cx: Float, cy: Float, radius: Float)
}
