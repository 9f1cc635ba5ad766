/*
 * Integrates gyroscope angular speeds into two clamped rotation angles and pushes them, as
 * progress values from -1 to 1, to every registered PanoramaImageView. register must be called to
 * start events and unregister to stop them; views can be added or removed at any time and are
 * updated on each sensor event. Both angles and the timestamp restart at zero on register, so the
 * pictures recentre each time listening starts.
 */
package com.ralvero.bluedio.commanai.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Follows the gyroscope between register and unregister and turns the phone's rotation into a
 * pan position for each [PanoramaImageView] that uses it. Rotation is summed from the angular
 * speeds and held within plus or minus the maximum angle, which maps to the picture's edges.
 */
class GyroscopeObserver : SensorEventListener {
    /**
     * Non-null only while listening.
     */
    private var sensorManager: SensorManager? = null
    /**
     * 0 means no event has arrived yet, so there is no time step to integrate.
     */
    private var lastTimestamp = 0L
    private var rotateRadianX = 0.0
    private var rotateRadianY = 0.0
    /**
     * Default limit π/9, that is 20 degrees.
     */
    private var maxRotateRadian = Math.PI / 9
    private val views = ArrayList<PanoramaImageView>()

    /** Starts listening; without a gyroscope the pictures stay centred. */
    fun register(context: Context) {
        // Drops any earlier registration so events are never delivered twice.
        unregister()
        // Without a sensor service or a gyroscope nothing is registered and the views get no
        // updates.
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager? ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
        sensorManager = manager
        // Restarting the integration recentres the pictures.
        lastTimestamp = 0L
        rotateRadianX = 0.0
        rotateRadianY = 0.0
    }

    fun unregister() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    /** The angle, in radians, that pans a picture to its edge; it must lie in (0, π/2]. */
    fun setMaxRotateRadian(maxRotateRadian: Double) {
        require(maxRotateRadian > 0 && maxRotateRadian <= Math.PI / 2) {
            "maxRotateRadian must be in (0, PI/2]"
        }
        this.maxRotateRadian = maxRotateRadian
    }

    fun addPanoramaImageView(view: PanoramaImageView) {
        // A view added twice is kept once, so it is updated once per event.
        if (!views.contains(view)) views.add(view)
    }

    fun removePanoramaImageView(view: PanoramaImageView) {
        views.remove(view)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The first event only records its time; integration starts with the second.
        if (lastTimestamp == 0L) {
            lastTimestamp = event.timestamp
            return
        }
        // Sensor timestamps are nanoseconds; this is the step in seconds.
        val dt = (event.timestamp - lastTimestamp) * NS2S
        lastTimestamp = event.timestamp
        // values[1] is the turn about the vertical axis (pans sideways), values[0] the tilt about
        // the horizontal axis (pans up and down).
        rotateRadianY = (rotateRadianY + event.values[1] * dt).coerceIn(-maxRotateRadian, maxRotateRadian)
        // Speed in rad/s times the step gives the turn: 0.5 rad/s over 0.02 s adds 0.01 rad,
        // clamped to the limit.
        rotateRadianX = (rotateRadianX + event.values[0] * dt).coerceIn(-maxRotateRadian, maxRotateRadian)
        // The angle over the limit is a progress from -1 to 1: 0.01 rad with the default limit of
        // about 0.349 gives about 0.029.
        val progressX = (rotateRadianY / maxRotateRadian).toFloat()
        val progressY = (rotateRadianX / maxRotateRadian).toFloat()
        views.forEach { it.updateProgress(progressX, progressY) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private const val NS2S = 1.0 / 1_000_000_000.0
    }
}
