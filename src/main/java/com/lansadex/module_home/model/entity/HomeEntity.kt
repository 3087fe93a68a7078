package com.lansadex.module_home.model.entity

/** One video category row, read from an asset JSON; pid names the video list it opens. */
data class HomeEntity(val title: String, val pid: String)
