/*
 * Shows a timed sequence of story pages fetched over the network, each page with up to three text
 * lines, a top image and a bottom image. onCreate checks connectivity and calls loadStories, which
 * enqueues one request. Its StoriesLoadCallback flattens every page of every story into the
 * activity's lists, writes a few values to SharedPreferences, shows page 0 and starts
 * StoriesProgressView. After that the progress view drives page changes through onNext, onPrev and
 * onComplete. ViewTouchListener pauses the progress view during a press and decides whether the
 * press counts as a tap. Until the response is parsed the lists are empty, so list reads in onNext
 * and onPrev throw and are silently caught.
 */
package com.ixnonor.crafts.fragment.newTracking

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnonor.crafts.fragment.newTracking.model.Base

import common.ApiClient
import common.ApiService
import common.ImageOptions

import dance.lessons.children.learning.R

import jp.shts.android.storiesprogressview.StoriesProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows a list of story pages. All page data sits in parallel lists that share one index,
 * currentIndex. The lists are filled once in StoriesLoadCallback, and onNext() and onPrev() then read them
 * to move forward and back.
 */
class StoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {
    /**
     * Drives the timed progress bars. Its listener callbacks are this activity's onNext, onPrev
     * and onComplete. It is set in onCreate, and ViewTouchListener and onDestroy dereference it
     * with !!.
     */
    private var storiesView: StoriesProgressView? = null
    /**
     * Shared index into every page list below. It starts at 0, onNext raises it and onPrev lowers
     * it, and onPrev never takes it below 0.
     */
    private var currentIndex: Int = 0
    /**
     * Overwritten with the textColor of each page as it is parsed, so after loading it holds the
     * last page's value.
     */
    private var textColor: String? = null
    /**
     * Total page count across all stories, passed to setStoriesCount. It stays null until a
     * successful response is parsed, and while it is null no count is set.
     */
    private var storyCount: Int? = null

    private var firstText: TextView? = null
    private var secondText: TextView? = null
    private var thirdText: TextView? = null
    private var bottomImageView: ImageView? = null
    private var topImageView: ImageView? = null
    private var loadingBar: ProgressBar? = null
    /**
     * Time of the last ACTION_DOWN on the reverse or skip control, in milliseconds from
     * System.currentTimeMillis, read back on ACTION_UP.
     */
    private var touchDownTime: Long = 0L

    // Data lists
    private val firstTexts = ArrayList<String>()
    /**
     * Bold flags are stored as text: the parsed flag turned into a string, or " " for an empty
     * slot. Only an exact "true" selects the bold style, so blank slots are styled as regular
     * text.
     */
    private val firstBolds = ArrayList<String>()
    private val secondTexts = ArrayList<String>()
    private val secondBolds = ArrayList<String>()
    private val thirdTexts = ArrayList<String>()
    private val thirdBolds = ArrayList<String>()
    /**
     * Image URLs, one per page in fetch order. For two stories of 3 and 2 pages, indices 0 to 2
     * belong to the first story and 3 to 4 to the second.
     */
    private val topImages = ArrayList<String>()
    private val bottomImages = ArrayList<String>()

    /**
     * Copies of the image lists as read back from the JSON in SharedPreferences. They are replaced
     * each time a page with three or more texts is parsed.
     */
    private var savedTopImages = ArrayList<String>()
    private var savedBottomImages = ArrayList<String>()

    /**
     * Press length in milliseconds above which releasing the reverse or skip control no longer
     * counts as a click.
     */
    private val holdThreshold = 500L
    /**
     * One listener instance serves both controls, so they share touchDownTime and the same
     * threshold.
     */
    private val touchListener = ViewTouchListener(this)

    /**
     * Binds the views, then fetches only if a network is reported. Without one it shows a dialog
     * whose Retry calls loadStories directly, with no second connectivity check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories)

        val parent = findViewById<ConstraintLayout>(R.id.parent)
        firstText = findViewById(R.id.tvStories)
        secondText = findViewById(R.id.tvStories2)
        thirdText = findViewById(R.id.tvStories3)
        bottomImageView = findViewById(R.id.ivStories)
        loadingBar = findViewById(R.id.progressbar)
        topImageView = findViewById(R.id.ivStoriesTop)
        storiesView = findViewById<StoriesProgressView>(R.id.stories)

        // Set bold typeface for firstText
        firstText?.let {
            it.setTypeface(it.typeface, Typeface.BOLD)
        }

        val prefs: SharedPreferences = getSharedPreferences("prefs.xml", MODE_PRIVATE)
        // Used as the query of the stories request. If the extra is missing, loadStories enqueues
        // nothing.
        val dietData = intent.getStringExtra("dietData")
        val noConnection = getString(R.string.no_connection)
        val noInternet = getString(R.string.no_internet)

        if (isNetworkAvailable()) {
            loadStories(dietData)
        } else {
            try {
                // setButton with only a label and a listener adds the positive button. Building
                // and showing the dialog sits in a try, so a failure there is only logged.
                val builder = AlertDialog.Builder(this)
                val dialog = builder.create()
                dialog.setTitle(noConnection)
                dialog.setMessage(noInternet)
                dialog.setButton(
                    getString(R.string.retry),
                    DialogInterface.OnClickListener { dialog, which ->
                        // Retry fetching data
                        loadStories(dietData)
                    })
                dialog.show()
            } catch (e: Exception) {
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }

        prefs.getString("textColor", "")

        // Registered before any pages exist. The page count and start are set later, when the
        // response arrives.
        storiesView?.setStoriesListener(this)

        // Both controls share touchListener. A press longer than holdThreshold on either one
        // suppresses its click, while a shorter tap runs reverse() or skip().
        try {
            findViewById<View>(R.id.reverse).apply {
                setOnClickListener {
                    storiesView?.reverse()
                }
                setOnTouchListener(touchListener)
            }

            findViewById<View>(R.id.skip).apply {
                setOnClickListener {
                    storiesView?.skip()
                }
                setOnTouchListener(touchListener)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Pauses the progress view while a finger is down and decides on release whether the view's
     * click should run. Returning true from ACTION_UP consumes the release, so the view's own
     * click handling never sees it. Example: down at 1000 ms and up at 1700 ms gives 700 > 500, so
     * it returns true and no skip or reverse happens. Up at 1300 ms gives 300, so it returns false
     * and the click runs.
     */
    class ViewTouchListener(private val activity: StoriesActivity) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // Returning false lets the view keep receiving the gesture, which it needs to
                // recognise a click on release.
                MotionEvent.ACTION_DOWN -> {
                    activity.touchDownTime = System.currentTimeMillis()
                    activity.storiesView!!.pause()
                    return false
                }
                MotionEvent.ACTION_UP -> {
                    val currentTime = System.currentTimeMillis()
                    activity.storiesView!!.resume()
                    return activity.holdThreshold < (currentTime - activity.touchDownTime)
                }
            }
            // Any other action, such as a move, is passed on with false.
            return false
        }
    }



    /**
     * Retrofit callback that turns a Base response into the activity's page lists and then sets up
     * the first page. It writes directly into the activity's private fields, so it serves only the
     * activity that enqueued it. layout receives the background color, and language picks the text
     * size set.
     */
    class StoriesLoadCallback(
        private val preferences: SharedPreferences,
        private val activity: StoriesActivity,
        private val layout: ConstraintLayout?,
        private val language: String?
    ) : Callback<Base> {

        override fun onFailure(call: Call<Base>, t: Throwable) {
            // Handle failure: the no-connection dialog, whose Retry sends the request again
            Log.d("TAG", t.message.toString())
            // The isFinishing check avoids showing a dialog for an activity that is closing. Retry
            // enqueues a clone, because a Retrofit call that has already run cannot be enqueued
            // again, and it reuses this same callback.
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity).setTitle(R.string.no_connection).setMessage(R.string.no_internet)
                    .setPositiveButton(R.string.retry) { _, _ -> call.clone().enqueue(this) }.show()
            }
        }

        /**
         * Only a successful response adds pages. Otherwise the lists keep whatever they held, and
         * the setup after the if still reads them. Pages are appended in story order and then page
         * order, which is the order onNext walks.
         */
        override fun onResponse(call: Call<Base>, response: Response<Base>) {
            if (response.isSuccessful) {
                val apiResponse = response.body()
                val storiesSize = apiResponse?.home?.stories?.size!!

                // A page's list index is the number of pages in all earlier stories plus its
                // position in its own story. Example: page 1 of the second story, after a 3-page
                // story, lands at index 4.
                for (storyIndex in 0 until storiesSize) {
                    val pagesSize = apiResponse!!.home.stories[storyIndex].pages.size

                    for (pageIndex in 0 until pagesSize) {
                        // A fresh editor is created for each page, and each put is applied at
                        // once. Later pages overwrite the same keys, so the last page's values
                        // remain.
                        val editor = preferences.edit()
                        val topImageUrl = apiResponse.home.stories[storyIndex].pages[pageIndex].topImageUrl
                        activity.topImages.add(topImageUrl)

                        val bottomImageUrl = apiResponse.home.stories[storyIndex].pages[pageIndex].bottomImageUrl
                        activity.bottomImages.add(bottomImageUrl)

                        val backgroundColor =  apiResponse.home.stories[storyIndex].pages[pageIndex].backgroundColor
                        val textColor =apiResponse.home.stories[storyIndex].pages[pageIndex].textColor
                        activity.textColor = textColor

                        Log.d("textColor1", activity.textColor.toString())

                        // The response code reads backgroundColor back after the loop to color the
                        // layout, so the last page's color applies to every page.
                        editor.putString("backgroundColor", backgroundColor).apply()
                        editor.putString("textColor", activity.textColor).apply()

                        // The pages read so far, so it ends as the total over all stories.
                        activity.storyCount = activity.topImages.size
                        // This holds the page count of the story being walked, so after the loop
                        // it is the count of the last story only. Example: stories of 3 and 2
                        // pages leave count = 2, while storyCount ends at 5.
                        editor.putInt("count", pagesSize).apply()

                        // Every page adds one entry to each text and bold list, as it did to the
                        // image lists above: a page with no texts adds blanks, and one with more
                        // than 3 texts shows its first three.
                        val textSize = apiResponse.home.stories[storyIndex].pages[pageIndex].texts.size

                        // These checks are separate ifs rather than else-ifs, but the sizes they
                        // test (0, 1, 2, 3 or more) do not overlap, so exactly one branch runs for
                        // each page.
                        if (textSize == 0) {
                            activity.firstTexts.add(" ")
                            activity.secondTexts.add(" ")
                            activity.thirdTexts.add(" ")

                            activity.firstBolds.add(" ")
                            activity.secondBolds.add(" ")
                            activity.thirdBolds.add(" ")
                        }

                        if (textSize == 1) {
                            val firstText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[0].text
                            // bold.toString() turns the flag into the text that the display code
                            // later compares with "true".
                            val firstIsBoldText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[0].bold.toString()
                            activity.firstTexts.add(firstText)
                            activity.secondTexts.add(" ")
                            activity.thirdTexts.add(" ")

                            activity.firstBolds.add(firstIsBoldText)
                            activity.secondBolds.add(" ")
                            activity.thirdBolds.add(" ")
                        }

                        if (textSize == 2) {
                            val firstText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[0].text
                            val secondText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[1].text

                            val firstIsBoldText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[0].bold.toString()
                            val secondIsBoldText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[1].bold.toString()

                            if (firstText != null) {
                                activity.firstTexts.add(firstText)
                            }
                            if (secondText != null) {
                                activity.secondTexts.add(secondText)
                            }
                            activity.thirdTexts.add(" ")

                            activity.firstBolds.add(firstIsBoldText)
                            activity.secondBolds.add(secondIsBoldText)
                            activity.thirdBolds.add(" ")
                        }

                        // Texts after the third are never read.
                        if (textSize >= 3) {
                            val firstText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[0].text
                            val secondText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[1].text
                            val thirdText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[2].text

                            val firstIsBoldText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[0].bold.toString()
                            val secondIsBoldText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[1].bold.toString()
                            val thirdIsBoldText = apiResponse.home.stories[storyIndex].pages[pageIndex].texts[2].bold.toString()

                            if (firstText != null) {
                                activity.firstTexts.add(firstText)
                            }
                            if (secondText != null) {
                                activity.secondTexts.add(secondText)
                            }
                            if (thirdText != null) {
                                activity.thirdTexts.add(thirdText)
                            }

                            activity.firstBolds.add(firstIsBoldText)
                            activity.secondBolds.add(secondIsBoldText)
                            activity.thirdBolds.add(thirdIsBoldText)

                            // This runs only for pages of three texts or more. The image lists
                            // collected so far are written to prefs as JSON and read back. apply()
                            // updates the in-memory SharedPreferences straight away, so the reads
                            // below already see the new values.
                            val gson = Gson()

                            // Convert bottomImages ArrayList to JSON string
                            val bottomImagesJson = gson.toJson(activity.bottomImages)

                            // Save bottomImages JSON string to SharedPreferences
                            editor.putString("bottomImages", bottomImagesJson).apply()

                            // Convert topImages ArrayList to JSON string
                            val topImagesJson = gson.toJson(activity.topImages)

                            // Save topImages JSON string to SharedPreferences
                            editor.putString("topImages", topImagesJson).apply()

                            // Retrieve JSON strings from SharedPreferences
                            val storedTopImagesJson = preferences.getString("topImages", "")
                            val storedBottomImagesJson = preferences.getString("bottomImages", "")

                            // Convert JSON string to ArrayList<String> to get topImages
                            val type = object : TypeToken<ArrayList<String>>() {}.type
                            // The TypeToken keeps the ArrayList<String> element type, which Gson
                            // could not recover from a plain class object because of erasure.
                            activity.savedTopImages = gson.fromJson<ArrayList<String>>(storedTopImagesJson, type)

                            // Convert JSON string to ArrayList<String> to get bottomImages
                            activity.savedBottomImages = gson.fromJson<ArrayList<String>>(storedBottomImagesJson, type)
                        }
                    }
                }
            }

            // Any exception from here on ends the setup silently, and the steps after it do not
            // run. An example is an empty list read at index 0.
            try {
                // The loading bar is hidden first, so it goes away even if a later read throws.
                activity.loadingBar?.visibility = ProgressBar.GONE
                Log.d("textColor1", activity.textColor.toString())

                // A fixed color is applied to all three lines. The parsed textColor is only logged
                // on the line above and is not used for display.
                activity.firstText?.setTextColor(Color.parseColor("#364e5f"))
                activity.thirdText?.setTextColor(Color.parseColor("#364e5f"))
                activity.secondText?.setTextColor(Color.parseColor("#364e5f"))

                // Text views start on page 0 to match the startStories(0) call further down.
                activity.firstText?.setText(activity.firstTexts[0])
                activity.secondText?.setText(activity.secondTexts[0])
                activity.thirdText?.setText(activity.thirdTexts[0])

                // Every iteration targets the same bottomImageView. In Glide, a new into() on a
                // view replaces that view's earlier request, and the page-0 load further down
                // replaces these in turn.
                val size = activity.bottomImages.size
                for (i in 0 until size) {
                    activity.apply {
                        bottomImageView?.let {
                            Glide.with(applicationContext)
                                .load(bottomImages[i])
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(ImageOptions.getInstance().options)
                                .dontAnimate()
                                .into(it)
                        }
                    }
                }

                val topImageSize = activity.topImages.size
                for (i in 0 until topImageSize) {
                    activity.apply {
                        topImageView?.let {
                            Glide.with(applicationContext)
                                .load(bottomImages[i])
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(ImageOptions.getInstance().options)
                                .dontAnimate()
                                .into(it)
                        }
                    }
                }


                // Loads page 0's images into both views, matching the texts set above and the
                // startStories(0) call below.
                activity.apply {
                    bottomImageView?.let {
                        Glide.with(applicationContext)
                            .load(bottomImages[0])
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(ImageOptions.getInstance().options)
                            .dontAnimate()
                            .into(it)
                    }

                    topImageView?.let {
                        Glide.with(applicationContext)
                            .load(topImages[0])
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(ImageOptions.getInstance().options)
                            .dontAnimate()
                            .into(it)
                    }

                }


                val backgroundColor = preferences.getString("backgroundColor", "")
                // The color comes from the last page written in the loop above. Color.parseColor
                // accepts forms like #RRGGBB or #AARRGGBB; an empty or unreadable color leaves the
                // background as it is, and the pages still start.
                try {
                    layout?.setBackgroundColor(Color.parseColor(backgroundColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The progress view creates its bars from this count, so setStoriesCount must run
                // before startStories. With storyCount null, no count is set.
                activity.storyCount?.let {
                    activity.storiesView?.setStoriesCount(it)
                }
                // Each page lasts 5000 ms, so five pages play for 25 seconds unless a page is
                // skipped or the view is paused.
                activity.storiesView?.setStoryDuration(5000)
                activity.storiesView?.startStories(0)

                // English uses 30 sp for bold and 23 sp for regular text. Other languages use 28
                // and 20. The same values are repeated in onNext() and onPrev(), so they must be changed
                // together.
                if (language == "en") {
                    if (activity.firstBolds[0] == "true") {
                        activity.firstText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.firstText?.textSize = 30f
                    } else {
                        activity.firstText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.firstText?.textSize = 23f
                    }

                    if (activity.secondBolds[0] == "true") {
                        activity.secondText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.secondText?.textSize = 30f
                    } else {
                        activity.secondText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.secondText?.textSize = 23f
                    }

                    if (activity.thirdBolds[0] == "true") {
                        activity.thirdText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.thirdText?.textSize = 30f
                    } else {
                        activity.thirdText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.thirdText?.textSize = 23f
                    }
                } else {
                    // On the first load currentIndex is still 0, so this branch styles page 0, the
                    // same page the English branch uses.
                    if (activity.firstBolds[activity.currentIndex] == "true") {
                        activity.firstText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.firstText?.textSize = 28f
                    } else {
                        activity.firstText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.firstText?.textSize = 20f
                    }

                    if (activity.secondBolds[activity.currentIndex] == "true") {
                        activity.secondText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.secondText?.textSize = 28f
                    } else {
                        activity.secondText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.secondText?.textSize = 20f
                    }

                    if (activity.thirdBolds[activity.currentIndex] == "true") {
                        activity.thirdText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.thirdText?.textSize = 28f
                    } else {
                        activity.thirdText?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.thirdText?.textSize = 20f
                    }
                }

            } catch (e: Exception) {
            }
        }
    }


    /**
     * Shows the loading bar and enqueues one stories request. The version sent is the package
     * versionCode, or 241 if the package info cannot be read. The language comes from the
     * preferences file named after the package, with "en" when unset, and the callback gets it to
     * pick text sizes.
     */
    private fun loadStories(query:String?) {
        val parent = findViewById<ConstraintLayout>(R.id.parent)
        loadingBar?.visibility = ProgressBar.VISIBLE
        val prefs: SharedPreferences = getSharedPreferences("prefs.xml", MODE_PRIVATE)
        var clientVersion = ""

        // Retrieve version code dynamically
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            clientVersion = pInfo.versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            clientVersion = "241" // Fallback to a static version in case of error
        }
        val appName = packageName
        val languageset =
            getSharedPreferences(packageName, MODE_PRIVATE).getString("languageset", "en")

        // A null query, client or service leaves call null. Then nothing is enqueued and the
        // loading bar shown above stays visible.
        val call = query?.let {
            ApiClient.getClient()?.create(ApiService::class.java)?.getStories(
                it,
                "story",
                appName,    languageset!!,  clientVersion
            )
        }


        call?.enqueue(StoriesLoadCallback(prefs, this,  parent, languageset))
    }



    /**
     * Called by the progress view after the last page ends. Going back closes this screen.
     */
    override fun onComplete() {
        onBackPressed()
    }

    /**
     * Moves to the next page when the progress view advances or skip is tapped. It reloads the
     * texts, both images, the fonts and the sizes from the lists at the new index. The list access
     * happens inside the try, so an exception from any step leaves the remaining steps undone.
     */
    override fun onNext() {
            try {
                val prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE)

                // The pre-increment raises currentIndex before the read. If no page exists at the
                // new index, the read throws, the views keep the previous page, and the index
                // stays raised.
                firstText?.text = firstTexts[++currentIndex]
                secondText?.text = secondTexts[currentIndex]
                thirdText?.text = thirdTexts[currentIndex]



                bottomImageView?.let {
                    Glide.with(this)
                        .load(bottomImages[currentIndex])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(ImageOptions.getInstance().options)
                        .dontAnimate()
                        .into(it)
                }

                topImageView?.let {
                    Glide.with(this)
                        .load(topImages[currentIndex])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(ImageOptions.getInstance().options)
                        .dontAnimate()
                        .into(it)

                }


                // The language is read again on every page change instead of using the value
                // passed to the callback, so both come from the same preferences key.
                val languageset =
                    getSharedPreferences(packageName, MODE_PRIVATE).getString("languageset", "en")
                if (languageset == "en") {
                    if (firstBolds[currentIndex] == "true") {
                        firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                        firstText?.setTextSize(30f)
                    } else {
                        firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                        firstText?.setTextSize(23f)
                    }
                    if (secondBolds[currentIndex] == "true") {
                        secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                        secondText?.setTextSize(30f)
                    } else {
                        secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                        secondText?.setTextSize(23f)
                    }
                    if (thirdBolds[currentIndex] == "true") {
                        thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                        thirdText?.setTextSize(30f)
                    } else {
                        thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                        thirdText?.setTextSize(23f)
                    }

                } else {
                    if (firstBolds[currentIndex] == "true") {
                        firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                        firstText?.setTextSize(28f)
                    } else {
                        firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                        firstText?.setTextSize(20f)
                    }
                    if (secondBolds[currentIndex] == "true") {
                        secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                        secondText?.setTextSize(28f)
                    } else {
                        secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                        secondText?.setTextSize(20f)
                    }
                    if (thirdBolds[currentIndex] == "true") {
                        thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                        thirdText?.setTextSize(28f)
                    } else {
                        thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                        thirdText?.setTextSize(20f)
                    }


                }
                // The fixed text color is set again on every page change, the same value as in the
                // response handler.
                firstText?.setTextColor(Color.parseColor("#364e5f"))
                thirdText?.setTextColor(Color.parseColor("#364e5f"))
                secondText?.setTextColor(Color.parseColor("#364e5f"))

            } catch (e: Exception) {
            }

    }

    /**
     * Steps back one page and restyles it the same way onNext does, using the same sizes and fixed
     * color.
     */
    override fun onPrev() {
        try {
            // At page 0 this returns before anything changes, so currentIndex never goes below 0
            // and the views keep page 0.
            if (currentIndex - 1 < 0) return
            val prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE)

            firstText?.text = firstTexts[--currentIndex]
            secondText?.text = secondTexts[currentIndex]
            thirdText?.text = thirdTexts[currentIndex]


            val storedTopImagesJson = prefs.getString("topImages", "")
            val storedBottomImagesJson = prefs.getString("bottomImages", "")


            bottomImageView?.let {
                Glide.with(this)
                    .load(bottomImages[currentIndex])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().options)
                    .dontAnimate()
                    .into(it)
            }

            topImageView?.let {
                Glide.with(this)
                    .load(topImages[currentIndex])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().options)
                    .dontAnimate()
                    .into(it)
            }



            val languageset =
                getSharedPreferences(packageName, MODE_PRIVATE).getString("languageset", "en")
            if (languageset == "en") {
                if (firstBolds[currentIndex] == "true") {
                    firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                    firstText?.setTextSize(30f)
                } else {
                    firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                    firstText?.setTextSize(23f)
                }
                if (secondBolds[currentIndex] == "true") {
                    secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                    secondText?.setTextSize(30f)
                } else {
                    secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                    secondText?.setTextSize(23f)
                }
                if (thirdBolds[currentIndex] == "true") {
                    thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                    thirdText?.setTextSize(30f)
                } else {
                    thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                    thirdText?.setTextSize(23f)
                }

            } else {
                if (firstBolds[currentIndex] == "true") {
                    firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                    firstText?.setTextSize(28f)
                } else {
                    firstText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                    firstText?.setTextSize(20f)
                }
                if (secondBolds[currentIndex] == "true") {
                    secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                    secondText?.setTextSize(28f)
                } else {
                    secondText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                    secondText?.setTextSize(20f)
                }
                if (thirdBolds[currentIndex] == "true") {
                    thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                    thirdText?.setTextSize(28f)
                } else {
                    thirdText?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                    thirdText?.setTextSize(20f)
                }


            }

            firstText?.setTextColor(Color.parseColor("#364e5f"))
            thirdText?.setTextColor(Color.parseColor("#364e5f"))
            secondText?.setTextColor(Color.parseColor("#364e5f"))
        } catch (e: Exception) {
        }
    }

    /**
     * Releases the progress view before the activity is torn down. The !! relies on onCreate
     * having found the view.
     */
    override fun onDestroy() {
        storiesView!!.destroy()
        super.onDestroy()
    }

    /**
     * Accessor for the hold threshold. ViewTouchListener reads the field directly rather than
     * through this method.
     */
    fun getHoldThreshold(): Long {
        return holdThreshold
    }
    /**
     * Reports a connection if the Wi-Fi or mobile network info says connected, and otherwise falls
     * back to the active network. It is called only before the first request in onCreate, and the
     * dialog's Retry does not call it.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifiInfo != null && wifiInfo.isConnected) {
            return true
        }
        val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (mobileInfo != null && mobileInfo.isConnected) {
            return true
        }
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
    /**
     * Sets the time that the next ACTION_UP measures the press length from, replacing the value
     * recorded on ACTION_DOWN.
     */
    fun setTouchDownTime(time: Long) {
        touchDownTime = time
    }

    fun getTouchDownTime(): Long {
        return touchDownTime
    }
}
