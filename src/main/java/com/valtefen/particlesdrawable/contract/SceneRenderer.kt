package com.valtefen.particlesdrawable.contract

import com.valtefen.particlesdrawable.model.Scene

/** Draws a whole scene through a [LowLevelRenderer]. */
interface SceneRenderer {
    fun drawScene(scene: Scene)
}
