/*
 * Passes each particle of a Scene to a LowLevelRenderer as one filled circle at that particle's
 * coordinates and radius.
 */
package com.valtefen.particlesdrawable.renderer

import com.valtefen.particlesdrawable.contract.LowLevelRenderer
import com.valtefen.particlesdrawable.contract.SceneRenderer
import com.valtefen.particlesdrawable.model.Scene

class DefaultSceneRenderer(private val renderer: LowLevelRenderer) : SceneRenderer {
    override fun drawScene(scene: Scene) {
        if (scene.density > 0) {
            val radiuses = scene.radiuses
            val density = scene.density
            for (i in 0 until density) {
                // For density 3, indices 0, 1 and 2 are drawn. Here radiuses must be non-null and
                // hold at least density entries.
                renderer.fillCircle(scene.getParticleX(i), scene.getParticleY(i), radiuses!!.get(i))
            }
        }
    }
}
