/*
 * Shows timesheet entries in a RecyclerView, one summary_layout row per entry, and lets the user
 * edit or delete recent ones. onBindViewHolder fills each row and shortens long comments through
 * makeTextViewResizable and addClickablePartTextViewResizable, which switch between a two-line
 * "View More" form and a full "View Less" form. It shows the options icon only for entries dated
 * three days ago or later. Tapping the icon copies the entry into shared Utils fields and opens
 * showPopup: Edit starts LogtimeActivity in edit mode, and Delete goes through deleteDialog to
 * deleteLogtime, which calls the API and has MainActivity reload the summary. mContext is set only
 * on bind, so the dialog and reload paths rely on some row having been bound.
 */
package com.garratix.timesheet.support

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.garratix.timesheet.LogtimeActivity
import com.garratix.timesheet.MainActivity
import com.garratix.timesheet.R
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.deletetimesheet.DeleteResponse
import com.garratix.timesheet.model.summary.Timesheets
import com.garratix.timesheet.utils.Utils

import java.text.SimpleDateFormat
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the context used for toasts, the popup and starting activities, and the list of entries,
 * which the adapter itself never changes.
 */
class CustomAdapter(val context: Context, val timesheet: List<Timesheets>) : RecyclerView.Adapter<CustomAdapter.ViewHolder>() {


    var REGULAR_ITEM = 0
        private set
    val FOOTER_ITEM = 1
    /**
     * Filled from context in onBindViewHolder; deleteDialog reads it directly and deleteLogtime
     * uses it as a MainActivity.
     */
    var mContext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.summary_layout,parent,false)
        return ViewHolder(v)

    }

    override fun getItemCount(): Int {
        // One row per entry; no extra footer row is counted.
        return timesheet.size
    }

    @SuppressLint("SetTextI18n", "ResourceAsColor", "SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mContext = context
        // The view lookups must come first, since every view field in the holder is null until
        // bindItems runs.
        holder.bindItems()
        val timesheets = timesheet[position]
        holder.txt_projectName!!.text = timesheets.project.name
        holder.txt_activity!!.text = timesheets.activity.name
        holder.txt_comments!!.text = "Comments : "+ timesheets.comment
        // A reused holder still carries the full text of the row it showed before.
        holder.txt_comments!!.tag = null
        holder.txt_mentor!!.text = ": " + timesheets.mentor.name
        holder.workedHours!!.text = timesheets.worked_hours.toString()
        holder.billedhours!!.text = timesheets.billed_hours
        holder.txt_date!!.text = timesheets.date
        holder.txt_user!!.text = ": " + timesheets.user.name

        // A null billed_hours is shown as "0.0", replacing the text set above.
        if(timesheets.billed_hours == null){
            holder.billedhours!!.text = "0.0"
        }
        // Only comments over 50 characters get the collapse toggle; shorter ones stay in full with
        // no link.
        if(timesheets.comment.length > 50)
            makeTextViewResizable(holder.txt_comments!!,2,"View More",true)


        /* Date three days before today; only entries from then on can be edited */
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_YEAR,-3)
        val df = SimpleDateFormat("yyyy-MM-dd")
        val thirdDayorder = df.format(c.time)
        // The dates are compared as strings, which orders them by day when both use the yyyy-MM-dd
        // pattern; on day 10 the cut-off is day 7, so entries from day 7 onward show the icon and
        // entries from day 6 back hide it.
        if(timesheets.date.compareTo(thirdDayorder) > 0)
        {
            holder.image_option!!.visibility = View.VISIBLE
        }
        else if(timesheets.date.compareTo(thirdDayorder) == 0)
        {
            holder.image_option!!.visibility =View.VISIBLE
        }
        else
        {
            holder.image_option!!.visibility =View.GONE
        }



        // Values are copied when the icon is tapped, not at bind time, so Utils holds the row last
        // tapped and the values are in place before Edit starts LogtimeActivity.
        holder.image_option!!.setOnClickListener(View.OnClickListener {
            try{

            /*setting the values for edit process*/
            Utils.edit_date = timesheets.date
            Utils.timesheet_id =  timesheets.id
            Utils.comments = timesheets.comment
            Utils.projectName = timesheets.project.name
            Utils.activityName = timesheets.activity.name
            Utils.workedHours = timesheets.worked_hours.toString()
            // Same null-to-"0.0" rule as the displayed billed hours.
            if(timesheets.billed_hours == null){
                Utils.billedHours = "0.0"
            }else{
                Utils.billedHours = timesheets.billed_hours
            }

                Log.d("edit_date",
                        "${Utils.edit_date}---"+
                        "${Utils.comments}---"+
                        "${Utils.projectName}---"+
                        "${Utils.activityName}---"+
                        "${Utils.workedHours}---"+
                        "${Utils.billedHours}")

            // The delete call builds its path from the timesheet id.
            showPopup(it,timesheets.id,position)
            }catch (e: Exception){
                // An exception while copying or opening the menu is only logged and the tap goes
                // no further.
                Log.e("Exception",e.message)
            }
        })

    }

    /**
     * Does its work once, on the next layout pass, when line positions are known. maxLine 0 keeps
     * one line, a positive maxLine keeps that many lines when the text has at least that many, and
     * any other value keeps every line; in each case expandText is appended and made clickable.
     */
    fun makeTextViewResizable(tv: AppCompatTextView, maxLine: Int, expandText: String, viewMore: Boolean) {

        // The tag holds the full text from the first call after each bind. Later toggles restore
        // it from there, not from the shortened text on screen.
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @SuppressWarnings("deprecation")
            override fun onGlobalLayout() {

                val obs = tv.viewTreeObserver
                // Removing the listener first limits each call to one layout pass; without it
                // every later layout, including the one triggered by setText below, would cut the
                // text again.
                obs.removeGlobalOnLayoutListener(this)
                val text: String
                val lineEndIndex: Int
                if (maxLine == 0) {
                    lineEndIndex = tv.layout.getLineEnd(0)
                    text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1).toString() + " " + expandText
                } else if (maxLine > 0 && tv.lineCount >= maxLine) {
                    lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                    // Room is made for the link: with maxLine 2, a second line ending at index 80
                    // and "View More" of 9 characters, the text is cut at 80 - 9 + 1 = 72 and "
                    // View More" is appended.
                    text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1).toString() + " " + expandText
                } else {
                    // For the expanded form the text is kept up to the end of the last line, with
                    // the link added after it.
                    lineEndIndex = tv.layout.getLineEnd(tv.layout.lineCount - 1)
                    text = tv.text.subSequence(0, lineEndIndex).toString() + " " + expandText
                }

                tv.setText(text)
                tv.movementMethod = LinkMovementMethod.getInstance()
                // The plain text is reparsed with Html.fromHtml and wrapped as spannable so the
                // link span can be attached; the LinkMovementMethod set above is what passes taps
                // to that span.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.text.toString()), tv, lineEndIndex, expandText,
                                viewMore), TextView.BufferType.SPANNABLE)
            }
        })

    }

    /**
     * Returns a copy of strSpanned with a ClickableSpan over the first occurrence of spanableText;
     * when the text lacks it, the copy comes back with no span. The maxLine parameter is not read.
     */
    private fun addClickablePartTextViewResizable(strSpanned: Spanned, tv: AppCompatTextView,
                                                  maxLine: Int, spanableText: String, viewMore: Boolean): SpannableStringBuilder {
        val str = strSpanned.toString()
        val ssb = SpannableStringBuilder(strSpanned)

        if (str.contains(spanableText)) {


            ssb.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    // Reassigning the layout params makes the view request a new layout, giving
                    // the listener added by the next makeTextViewResizable call a pass to run in.
                    tv.layoutParams = tv.layoutParams
                    // Restores the full text from the tag before reshaping, since the text on
                    // screen has been cut.
                    tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                    tv.invalidate()
                    // A "View More" link expands to all lines ending in "View Less", and "View
                    // Less" collapses back to two lines with "View More".
                    if (viewMore) {
                        makeTextViewResizable(tv, -1, "View Less", false)
                    } else {
                        makeTextViewResizable(tv, 2, "View More", true)
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length, 0)

        }
        return ssb

    }

    /**
     * Opens edit_menu anchored on the tapped icon; both known items return true to mark the click
     * handled, and any other item returns false.
     */
    fun showPopup(view: View,timesheetId: Int,adapterposition: Int) {

        val popupMenu = PopupMenu(context, view)
        popupMenu.menuInflater.inflate(R.menu.edit_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_edit -> {
                    // The flag is set before starting the activity so it opens in edit mode with
                    // the values the click listener placed in Utils.
                    Utils.editMode = true
                    context.startActivity(Intent(context, LogtimeActivity::class.java))
                    true
                }
                R.id.action_delete -> {
                    deleteDialog(timesheetId,adapterposition)
                    true
                }
                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * Holds lookups of one row's views; every field stays null until bindItems runs.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_projectName: AppCompatTextView? = null
        var txt_activity: AppCompatTextView? = null
        var txt_comments: AppCompatTextView? = null
        var txt_mentor: AppCompatTextView? = null
        var workedHours: AppCompatTextView? = null
        var billedhours: AppCompatTextView? = null
        var txt_date: AppCompatTextView? = null
        var txt_user: AppCompatTextView? = null
        var image_option: AppCompatImageView? = null
        var summaryLinear: LinearLayout? = null

        @SuppressLint("SetTextI18n", "SimpleDateFormat")
        fun bindItems(){
            txt_projectName = itemView.findViewById(R.id.txt_projectName)
            txt_activity = itemView.findViewById(R.id.txt_activity)
            txt_comments = itemView.findViewById(R.id.txt_comments)
            txt_mentor = itemView.findViewById(R.id.txt_mentor)
            workedHours = itemView.findViewById(R.id.workedHours)
            billedhours = itemView.findViewById(R.id.billedhours)
            txt_date = itemView.findViewById(R.id.txt_date)
            txt_user = itemView.findViewById(R.id.txt_user)
            image_option = itemView.findViewById(R.id.img_option)
            summaryLinear = itemView.findViewById(R.id.summaryLinear)
        }

    }


    /**
     * adapterposition is only logged; instead of removing the row here, the list is refreshed by
     * asking MainActivity for a new summary.
     */
    fun deleteLogtime(timesheetId: Int,adapterposition: Int) {
        Log.d("eeeeeee",""+adapterposition)
        try {
            // The id becomes the request path, so id 42 gives "timesheets/42"; the callbacks run
            // later, after the request completes.
            ApiUtils.getApiService().deletelogTime("timesheets/"+timesheetId)
                    .enqueue(object : Callback<DeleteResponse> {
                        override fun onResponse(call: Call<DeleteResponse>?, response: Response<DeleteResponse>?) {
                            // On success the server message is shown and the summary is reloaded
                            // through MainActivity.
                            if (response!!.isSuccessful) {

                                Toast.makeText(context, response.body()?.message, Toast.LENGTH_SHORT).show()
                                (mContext as MainActivity).getSummary()


                            } else {
                                Toast.makeText(context, response.body()?.message, Toast.LENGTH_SHORT).show()

                            }

                        }

                        // On a network failure the error is logged and the loader is dismissed.
                        override fun onFailure(call: Call<DeleteResponse>?, t: Throwable?) {
                            Log.d("loginAuthendication", "failure--" + t)
                            Utils.dismissLoader(context)


                        }

                    })

        } catch (e: Exception) {
            // Errors thrown while building or queuing the call also dismiss the loader before
            // being logged.
            Utils.dismissLoader(context)
            Log.d("loginAuthendication", e.toString())


        }

    }

    /**
     * Asks before deleting; since it is not cancelable, only YES, which runs deleteLogtime, or No
     * closes it. It is built on mContext, which is set when a row is bound.
     */
    fun deleteDialog(timesheetId: Int,adapterposition: Int){
        val builder = AlertDialog.Builder(mContext!!)
        builder.setTitle("Confirm Delete")
        builder.setMessage("Are you want to delete this timesheet?")
        builder.setCancelable(false)
        builder.setPositiveButton(
                "YES") { dialog, which ->
            deleteLogtime(timesheetId,adapterposition)
        }

        builder.setNegativeButton("No") { dialog, which ->
            dialog.dismiss()
        }

        val deleteDialog = builder.create()
        deleteDialog.show()
    }

}
