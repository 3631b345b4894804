/*
 * A card view for one recent chapter. It inflates a portrait or landscape layout, chosen by
 * ScreenUtils.shouldUsePortraitLayout. bindChapter then fills the book name, chapter name, cover,
 * play-state text and icon, and a progress percentage from the chapter's recentBean, and keeps the
 * chapter. Clicks pass that chapter on: album group taps go to onPlayClicked, the continue button
 * goes to RecentContinuePlayHelper, and more goes to onMoreClicked.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.zenrevik.base.imageloader.ImageManager
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.mod.playcontrol.PlayerState
import app.display.ResourceProvider

/**
 * 最近播放章节视图
 * 显示封面、章节名称、描述和播放进度
 */
class RecentChapterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var coverImage: ImageView? = null
    private var chapterNameText: TextView? = null
    private var chapterDescText: TextView? = null
    private var progressText: TextView? = null
    private var continuePlayText: TextView? = null
    private var continuePlayIcon: ImageView? = null
    private var albumJumpGroup: Group? = null

    /**
     * Last value given to bindChapter, possibly null; onClick hands it to the listener or the
     * continue-play helper.
     */
    private var chapterData: RecentChapter? = null

    private lateinit var requestOptions: KwRequestOptions

    interface ChapterActionListener {
        fun onPlayClicked(chapter: RecentChapter?)
        fun onMoreClicked()
    }

    private var listener: ChapterActionListener? = null

    init {
        val layoutId: Int
        val radiusDp: Int
        // Portrait uses a 10dp corner radius and landscape 6dp, converted to pixels before the
        // cover transformation receives it.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            layoutId = R.layout.youngmode_recent_chapter_view_portrait
            radiusDp = ResourceProvider.dpToPx(10f)
        } else {
            layoutId = R.layout.youngmode_recent_chapter_view
            radiusDp = ResourceProvider.dpToPx(6f)
        }

        requestOptions = ImageManager.getDefaultRequestOptions().setFallbackId(R.drawable.youngmode_list_loading)
            .setPlaceholderId(R.drawable.youngmode_list_loading)
            .setTransformation(RatioRoundCornerTransformation(context, radiusDp))

        // attachToRoot true makes the inflated views children of this FrameLayout, which initViews
        // relies on to find them by id.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        initViews()

        setBackgroundResource(R.drawable.background_tab)
    }

    private fun initViews() {
        coverImage = findViewById(R.id.iv_chapter_cover)
        chapterNameText = findViewById(R.id.tv_chapter_name)
        chapterDescText = findViewById(R.id.tv_chapter_desc)
        progressText = findViewById(R.id.tv_chapter_progress)
        continuePlayText = findViewById(R.id.tv_continue_play)
        continuePlayIcon = findViewById(R.id.iv_continue_play)

        // 设置点击事件
        findViewById<View>(R.id.iv_continue)!!.setOnClickListener(this)
        // Both the continue and more buttons are fetched with !!, so a layout missing either id
        // throws during construction.
        findViewById<View>(R.id.iv_more_bg)!!.setOnClickListener(this)

        albumJumpGroup = findViewById(R.id.album_jump_group)
        // Every view referenced by the group shares this click listener; onClick tells them apart
        // by the group's ids.
        albumJumpGroup?.referencedIds?.forEach { id ->
            findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    fun setListener(listener: ChapterActionListener) {
        this.listener = listener
    }

    /**
     * 绑定章节数据
     */
    fun bindChapter(chapter: RecentChapter?) {
        this.chapterData = chapter
        // With a null chapter or recentBean nothing is redrawn, so the views keep the previous
        // content while chapterData is already null.
        chapter?.recentBean?.let { recentBean ->
            chapterNameText?.text = recentBean.bookName
            chapterDescText?.text = recentBean.chapterName
            coverImage?.let { imageView ->
                ImageManager.requestManagerForContext(context)
                    .loadString(recentBean.img)
                    .apply(requestOptions)
                    .into(imageView)
            }
            continuePlayText?.text = if (chapter.status == PlayerState.Status.PLAYING) {
                "正在播放"
            } else {
                "继续播放"
            }
            continuePlayIcon?.setImageResource(
                if (chapter.status == PlayerState.Status.PLAYING) R.mipmap.icon_recent_chapter_play else
                    R.mipmap.icon_recent_chapter_pause)
            // Zero duration or progress gives empty text; otherwise integer division truncates,
            // e.g. progress 90000 and duration 300 give 9000000 / 300000 = 30, shown as "30%", and
            // a result of 0 also shows empty.
            progressText?.text = recentBean.takeIf { it.duration != 0 && it.progress != 0 }?.let { bean ->
                val progress = bean.progress * 100 / (bean.duration * 1000)
                if (progress == 0) "" else "$progress%"
            } ?: ""
        }
    }

    override fun onClick(v: View?) {
        // The album group is checked first and returns early, so its views never reach the id
        // switch below.
        if (v != null && albumJumpGroup?.referencedIds?.contains(v.id) == true) {
            listener?.onPlayClicked(chapterData)
            return
        }
        when (v?.id) {
            R.id.iv_continue -> {
                // The continue button bypasses the listener and passes the bound chapter straight
                // to the helper.
                RecentContinuePlayHelper.onPlayerStateChanged(chapterData)
            }

            R.id.iv_more_bg -> {
                listener?.onMoreClicked()
            }
        }
    }
}
