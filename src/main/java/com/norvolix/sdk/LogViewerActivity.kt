/*
 * Shows the intent's "log_summary" string extra in a full-size TextView inside a scrolling
 * LinearLayout, built in code without a layout resource. A missing extra leaves the text empty.
 */
package com.norvolix.sdk

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class LogViewerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val summary = intent.getStringExtra("log_summary")
        val scrollView = ScrollView(this)
        val layout = LinearLayout(this)
        scrollView.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val textView = TextView(this).apply {
            this.text = summary
        }
        layout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(scrollView)
    }
}
