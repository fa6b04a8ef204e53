/*
 * launch passes the path as an extra. onCreate builds a black ImageView in code, without a layout
 * file, and Glide loads the path into it, scaled to fit inside the screen.
 */
package com.garvabex.parents.base.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide

/**
 * Full-screen preview of one picture (URL or local file path); a tap closes it.
 */
class ImagePreViewActviity : AppCompatActivity() {

    companion object {
        private const val KEY_PATH = "path"

        fun launch(context: Context, path: String) {
            val intent = Intent(context, ImagePreViewActviity::class.java).putExtra(KEY_PATH, path)
            // Starting from a non-activity context such as the application requires a new task;
            // from an activity, the preview joins the caller's task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.setBackgroundColor(Color.BLACK)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setOnClickListener { finish() }
        setContentView(image)
        // Glide.with(this) ties the load to this activity's lifecycle, so it stops when the
        // activity is destroyed.
        Glide.with(this).load(intent.getStringExtra(KEY_PATH)).into(image)
    }
}
