/*
 * Runs a page editor in which a background, text, local images, brush strokes and downloaded
 * pasters are layered as stickers on mStickerView, inside a scrollable container whose height
 * grows and shrinks in half-page steps. On start, a saved configuration can be read from a JSON
 * file, rescaled to the screen width and rebuilt sticker by sticker. Remote images are fetched on
 * a thread pool, and a shared loadingCount decides when the loading indicator goes away. Bottom
 * sheets for backgrounds, brushes, brush size, pasters and transparency are filled from ViewModel
 * LiveData observers and opened or hidden through BottomSheetBehavior. EventBus messages from the
 * sticker view switch the undo and redo buttons, replay background and paper changes, and trigger
 * a rewrite of a temp folder. Leaving can write a draft folder, and a CRATE_HAND_BOOK message
 * serializes the canvas, captures a thumbnail, uploads both and then creates the book.
 */
package com.valmevik.module_main.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import app.util.ActivityStack as ActivityStackManager
import app.util.ClickUtils as ClickTracker
import app.util.BitmapUtils as ImageUtil
import app.util.NetworkUtils as NetworkUtil
import app.util.ResourceUtils as ResourceUtil
import base.util.ScreenHelper as ScreenUtil
import app.util.SoftKeyboardObserver as SoftKeyBroadManager
import app.util.TaskExecutor as ThreadPoolManager
import app.util.ToastUtils as ToastUtil
import com.valmevik.library_common.widget.dialog.AlertDialog
import com.valmevik.module_common.base.BaseActivity
import app.support.SoundPlayer as ClickFeedback
import app.support.StorageUtils as FileDirUtil
import app.support.Logger2 as LogUtil
import com.valmevik.module_main.widget.edit.SimpleSeekBarChangeListener
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.BacBean
import com.valmevik.module_main.bean.BacBeanWrap
import com.valmevik.module_main.bean.BacCategoryBean
import com.valmevik.module_main.bean.BrushBean
import com.valmevik.module_main.bean.BrushBeanWrap
import com.valmevik.module_main.bean.CollectPastePaper
import com.valmevik.module_main.bean.CrateShouZhangWrap
import com.valmevik.module_main.bean.CreateHandBook
import com.valmevik.module_main.bean.CreateHandBookResult
import com.valmevik.module_main.bean.FontBean
import com.valmevik.module_main.bean.PastePaperCategoryBean
import com.valmevik.module_main.bean.PastePaperPersonalDetailsBean
import com.valmevik.module_main.bean.ShouZhangBookListBean
import com.valmevik.module_main.bean.edit.ConfigBean
import com.valmevik.module_main.bean.edit.OperationBean
import com.valmevik.module_main.constant.TextStickerConfig
import com.valmevik.module_main.constant.UrlConfig
import com.app.main.event.MessageEvent as Event
import app.event.ActionMessage as HandBookCreatedEvent
import app.event.TypeMessage as PasterEvent
import com.valmevik.module_main.manager.LiveDataBus
import com.valmevik.module_main.manager.LoadingManager
import com.valmevik.module_main.ui.adapter.BacAdapter
import com.valmevik.module_main.ui.adapter.BacCategoryAdapter
import com.valmevik.module_main.ui.adapter.BrushAdapter
import com.valmevik.module_main.ui.adapter.PasterAdapter
import com.valmevik.module_main.ui.adapter.PasterCategoryAdapter
import app.dialog3.TextInputDialog
import app.dialog3.TextStyleDialog
import com.valmevik.module_main.ui.fragment.PastePaperDialogFragment
import com.valmevik.module_main.utils.BitmapUtil
import com.valmevik.module_main.utils.LoginHelper
import com.valmevik.module_main.viewmodel.EditViewModel
import com.valmevik.module_main.viewmodel.FontViewModel
import com.valmevik.module_main.viewmodel.PastePaperViewModel
import com.valmevik.module_main.widget.BrushView
import app.edit.DelayTaskExecutor
import com.valmevik.module_main.widget.dialog.DoneDialog
import app.album.StickerDrawable as DrawableSticker
import app.album.Sticker
import app.album.StickerEventAdapter as StickerOperationListener
import com.valmevik.module_main.widget.sticker.StickerView
import app.album.TextSticker
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_edit_home_temp.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.lang.ref.WeakReference
import kotlin.random.Random
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * Acts as the click listener for the toolbar and sheet buttons wired at the end of initData, so
 * those taps all route through onClick's switch on the view id.
 */
class EditHomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Configuration for the whole page. It starts as the blank template from initFirstEdit and may
     * be replaced from a JSON file in initView. It is rewritten from the live stickers before
     * every draft save, temp save and upload.
     */
    private lateinit var bean: ConfigBean
    private lateinit var bgViewBean: ConfigBean.ContentBean.ViewsBean

    private var screenWidth: Int = 0
    /**
     * canvasHeight is one full page: canvasWidth times defaultScale, truncated to Int. Every paper
     * step adds or removes half of it.
     */
    private var canvasWidth: Int = 0
    private var canvasHeight: Int = 0
    private var defaultScale: Float = 1.8053334f

    /**
     * Counts half-page steps. It starts at 2, gains one per successful increasePaper and loses one
     * per decreasePaper, and setLineDivider derives the number of dividers from it.
     */
    private var canvasPaperSize: Int = 0

    private var tempStr: String = ""

    private var softKeyBroadManage: SoftKeyBroadManager? = null

    /**
     * Paging state for the background grid. bgPageIndex is the next page to request, because the
     * bgListData observer adds one after each page arrives. bgIsLoadMore chooses between append
     * and replace in setBgData.
     */
    private var bgCurrentCategoryId: String = ""
    private var bgPageIndex = 1
    private var bgTotalPage = 1
    private var bgIsLoadMore: Boolean = false

    /**
     * Same paging scheme for the brush grid, advanced by the brushListData observer.
     */
    private var brushPageIndex = 1
    private var brushTotalPage = 1
    private var brushIsLoadMore: Boolean = false

    private var pasterPageIndex = 1
    private var pasterTotalPage = 1
    private var pasterIsLoadMore: Boolean = false

    /**
     * Remember which paster list last took a touch, so updateBehavior runs only when the touch
     * moves to the other list and not on every intercepted event.
     */
    private var isPasterTouch: Boolean = false
    private var isPasterCategoryTouch: Boolean = false

    /**
     * Book received on the CRATE_HAND_BOOK channel. The uploadData observer fills in its content
     * and thumbnail, and createResult reads the thumbnail again for the posted event.
     */
    private var mHandBook: CreateHandBook? = null
    private var currentBrushBitmap: BitmapDrawable? = null
    /**
     * Brush overlay currently added to rlContainer, if any. Closing the brush sheet or hiding the
     * brush-size sheet removes it from the container.
     */
    private var mBrushView: BrushView? = null

    /**
     * Brush size taken from the seek bar as progress divided by ten. It is replaced by the saved
     * brushSize when a template stroke is restored.
     */
    private var currentBrushSize: Float = 0.4f

    /**
     * How the screen was opened, read from EDIT_TYPE. Types 1 and 4 load a full config, 2 loads
     * only content, and any other value, including the default -1, keeps the blank page. It is
     * also passed as editType != 2 to createHandBook.
     */
    private var editType: Int = -1

    private var mId: String? = null

    /**
     * Folder of the draft being edited; it is set only for editType 4. deleteCraft removes it
     * before a new draft is saved or after a successful upload.
     */
    private var draftDir: String? = null

    /**
     * Number of images still downloading during template load. calculateLoadingNum adds to it, and
     * each finished downLoadBitmap subtracts one on the UI thread. Paster taps also pass through
     * downLoadBitmap, so it can go below zero; every check uses <= 0.
     */
    private var loadingCount: Int = 0

    private var mDoneDialog: DoneDialog? = null

    /**
     * Progress dialog shown while uploading. The uploadData and createResult observers dismiss it
     * on failure or success.
     */
    private var mUploadDialog: AlertDialog? = null

    private var textInputDialog: TextInputDialog? = null

    private var textStyleDialog: TextStyleDialog? = null

    private lateinit var mBgBehavior: BottomSheetBehavior<*>
    private lateinit var mBrushBehavior: BottomSheetBehavior<*>
    private lateinit var mPasterBehavior: BottomSheetBehavior<*>
    private lateinit var mBrushSizeBehavior: BottomSheetBehavior<*>
    private lateinit var mTransparencyBehavior: BottomSheetBehavior<*>

    /**
     * Each ViewModel is created on first use and scoped to this activity through
     * ViewModelProvider, so the same instance is returned on every access.
     */
    private val mEditViewModel by lazy {
        ViewModelProvider(this).get(EditViewModel::class.java)
    }
    private val mPasterViewModel by lazy {
        ViewModelProvider(this).get(PastePaperViewModel::class.java)
    }
    private val mFontViewModel by lazy {
        ViewModelProvider(this).get(FontViewModel::class.java)
    }

    /**
     * Layer-order popup, built on first access. setLayerButtonEnable also forces it into
     * existence, because it reads the popup's decor view.
     */
    private val mPopup by lazy {
        getPopUpWindow()
    }

    /**
     * Used only to run the temp rewrite requested by EventBus type 4.
     */
    private val mDelayTaskExecutor by lazy {
        DelayTaskExecutor()
    }

    private val compositeDisposable by lazy {
        CompositeDisposable()
    }

    private val bgAdapter = BacAdapter()
    private val bgCategoryAdapter = BacCategoryAdapter()

    /**
     * The grid layout and adapter are attached to rvBrush inside the lazy block. The first access,
     * whichever method makes it, therefore wires the list, and it must come after the layout is
     * inflated.
     */
    private val mBrushAdapter by lazy {
        val adapter = BrushAdapter()
        rvBrush.layoutManager = GridLayoutManager(this, 5)
        rvBrush.adapter = adapter
        adapter
    }

    private val pasterAdapter = PasterAdapter()
    private val pasterCategoryAdapter = PasterCategoryAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_home_temp
    }

    /**
     * Back goes through the same draft prompt as the back icon instead of finishing at once.
     */
    override fun onBackPressed() {
        execFinish()
    }

    //退出编辑界面
    private fun execFinish() {
        closeAllBottomBehavior()
        // Any recorded undo step counts as unsaved work. With an empty or null undo stack, the
        // screen closes without asking.
        if (!mStickerView.undoStack.isNullOrEmpty()) {
            val dialog = AlertDialog.Builder(this)
                .setContentView(R.layout.main_dialog_option)
                .setText(
                    R.id.tv_content,
                    getString(R.string.text_is_save_draft_box)
                )
                .setText(
                    R.id.tv_cancel,
                    getString(R.string.text_no)
                ).setText(
                    R.id.tv_confirm,
                    getString(R.string.text_save)
                )
                .setCancelable(false)
                .show()
            // Declining closes the editor without writing a draft and without touching the temp
            // folder.
            dialog.setOnClickListener(R.id.tv_cancel, View.OnClickListener {
                dialog.dismiss()
                finish()
            })
            dialog.setOnClickListener(R.id.tv_confirm, View.OnClickListener {
                ClickTracker.trackViewOnClick(it)
                ClickFeedback.getInstance().perform()
                //保存草稿文件
                saveToDraftBox()
                // Order matters here: the draft is written from the live stickers first, then the
                // autosave folder is deleted, then the screen finishes.
                saveOrDeleteTemp(true)
                finish()
            })
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        initView()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The registration check lets an activity destroyed before initView registered it skip the
        // unregister call. Pending Rx work is disposed afterwards.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        compositeDisposable.dispose()
    }

    /**
     * 普通事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBus(event: Event) {
        // Sticky delivery means the last Event posted before register() in initView is handed over
        // at registration. Type 3 swaps the background, 4 reports undo and redo availability, and
        // 5 and 6 step the paper size; other types are ignored.
        when (event.type) {
            3 -> {
                //替换背景
                val lastConfig = mIvBackground.bgViewBean.clone()
                // The current background is cloned before it is replaced, so the opposite stack
                // gets the prior state. Replaying an undo pushes it to redo; anything else pushes
                // it to undo with false, unlike drawBackground, which passes true.
                if ("undo" == event.action) {
                    mStickerView.pushRedo(OperationBean(3, lastConfig))
                } else {
                    mStickerView.pushUndo(OperationBean(3, lastConfig), false)
                }
                // event.data must be a ViewsBean here; any other payload throws a
                // ClassCastException at this cast.
                val b = event.data as ConfigBean.ContentBean.ViewsBean
                mIvBackground.updateBackground(b.image_url, null, b.type)
            }
            4 -> {
                // Every undo or redo state change also hands a temp rewrite to mDelayTaskExecutor,
                // so the autosave follows each edit.
                mDelayTaskExecutor.execute {
                    saveOrDeleteTemp(false)
                }
                // data 0 and 1 light the undo and redo buttons, and 2 and 3 dim them to the same
                // 0.4 alpha that onClick uses.
                when (event.data) {
                    0 -> {
                        //点亮撤销
                        mTvUndo.alpha = 1.0f
                    }
                    1 -> {
                        //点亮重做
                        mTvRedo.alpha = 1.0f
                    }
                    2 -> {
                        //取消撤销
                        mTvUndo.alpha = 0.4f
                    }
                    3 -> {
                        //取消重做
                        mTvRedo.alpha = 0.4f
                    }
                }
            }
            5 -> {
                // Paper events resize without pushing an undo entry, unlike the rlIncPaper and
                // rlDecPaper taps, which push types 9 and 10.
                increasePaper()
            }
            6 -> {
                decreasePaper()
            }
        }
    }

    /**
     * 黏贴事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPasterEvent(pasterEvent: PasterEvent) {
        // SELECT_CATEGORY selects the category whose id equals the message and reloads its list.
        // CATEGORIES_CHANGED reloads the categories.
        if (pasterEvent.code == PasterEvent.SELECT_CATEGORY) {
            pasterCategoryAdapter.data.forEach {
                it.setChoosed(it.id == pasterEvent.text)
            }
            pasterCategoryAdapter.notifyDataSetChanged()

            // The old paster grid is emptied before fetching, so items from the previous category
            // are not shown while the new list loads.
            pasterAdapter.data.clear()
            pasterAdapter.notifyDataSetChanged()
            mPasterViewModel.fetchPasterList(pasterEvent.text)
        } else if (pasterEvent.code == PasterEvent.CATEGORIES_CHANGED) {
            mPasterViewModel.fetchCategory()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("cm:" + "导航栏高度" + ImmersionBar.getNavigationBarHeight(this))
        Logger.d("cm:" + "是否为全面屏手机" + ScreenUtil.isAllScreenDevice(this))
        Logger.d("cm:" + "是否有导航栏" + ImmersionBar.hasNavigationBar(this))
        Logger.d("cm:" + "导航栏是否在底部" + ImmersionBar.isNavigationAtBottom(this))
        // Only devices that are not full-screen get bottom padding on the three list sheets: 60dp,
        // plus the navigation bar height when one exists. The padding is assigned, not added, so
        // repeated resumes give the same result.
        if (!ScreenUtil.isAllScreenDevice(this)) {
            rlBg.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(this, 60))
            rlBrush.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(this, 60))
            rlPaster.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(this, 60))
            if (ImmersionBar.hasNavigationBar(this)) {
                rlBg.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(this, 60) + ImmersionBar.getNavigationBarHeight(this))
                rlBrush.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(this, 60) + ImmersionBar.getNavigationBarHeight(this))
                rlPaster.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(this, 60) + ImmersionBar.getNavigationBarHeight(this))
            }
        }
    }

    /**
     * Enables the layer button while a sticker is selected and dims it otherwise. The sticker
     * listener calls it on selection and on a touch in an empty area.
     */
    fun setLayerEnable(isEnable: Boolean) {
        tvCoverage.isEnabled = isEnable
        tvCoverage.alpha = if (isEnable) {
            1.0f
        } else {
            0.4f
        }
    }

    /**
     * Each of the four buttons reorders the selected sticker and then updates which directions
     * remain possible. It uses setLayerButtonEnable positions 1 for top, 2 for up, 3 for down and
     * 4 for bottom.
     */
    private fun getPopUpWindow(): QMUIPopup {
        val contentView = layoutInflater.inflate(
            R.layout.edit_pop_operation_layout,
            null
        )
        contentView.findViewById<View>(R.id.tvSetTop).onClick {
            mStickerView.bringToFront()
            setLayerButtonEnable(1, false)
            setLayerButtonEnable(2, false)
            setLayerButtonEnable(3, true)
            setLayerButtonEnable(4, true)
        }
        contentView.findViewById<View>(R.id.tvSetUpper).onClick {
            mStickerView.moveForward()
            setLayerButtonEnable(4, true)
            setLayerButtonEnable(3, true)
            // After one step up, an index of stickerCount - 1 means nothing is above, so top and
            // up are disabled. Example: with 3 stickers, the selected one moves from 1 to 2, which
            // equals 3 - 1.
            if (mStickerView.currentStickerIndex == mStickerView.stickerCount - 1) {
                setLayerButtonEnable(1, false)
                setLayerButtonEnable(2, false)
            }
        }
        contentView.findViewById<View>(R.id.tvNextLayer).onClick {
            mStickerView.moveBackward()
            setLayerButtonEnable(1, true)
            setLayerButtonEnable(2, true)
            // Mirror check for the bottom: index 0 disables down and to-bottom.
            if (mStickerView.currentStickerIndex == 0) {
                setLayerButtonEnable(3, false)
                setLayerButtonEnable(4, false)
            }
        }
        contentView.findViewById<View>(R.id.tvSetBottom).onClick {
            mStickerView.sendToBack()
            setLayerButtonEnable(4, false)
            setLayerButtonEnable(3, false)
            setLayerButtonEnable(1, true)
            setLayerButtonEnable(2, true)
        }

        return QMUIPopup(
            this, QMUIDisplayHelper.dp2px(this, 175), ViewGroup.LayoutParams.WRAP_CONTENT
        ).arrow(false).shadow(false)
            .bgColor(ResourceUtil.getColor(R.color.color_00000000))
            .borderWidth(0)
            .removeBorderWhenShadow(false)
            .view(contentView)
            .offsetX(QMUIDisplayHelper.dp2px(this, 0))
            .offsetYIfBottom(QMUIDisplayHelper.dp2px(this, -120))
    }

    /**
     * Positions outside 1 to 4 change nothing. A disabled button is also dimmed to 0.4 alpha, so
     * its state is visible.
     */
    fun setLayerButtonEnable(position: Int, isEnable: Boolean) {
        val contentView = mPopup.getDecorView()
        when (position) {
            1 -> {
                contentView.findViewById<TextView>(R.id.tvSetTop).apply {
                    this.isEnabled = isEnable
                    alpha = if (!isEnable) 0.4f else 1f
                }
            }
            2 -> {
                contentView.findViewById<TextView>(R.id.tvSetUpper).apply {
                    this.isEnabled = isEnable
                    alpha = if (!isEnable) 0.4f else 1f
                }
            }
            3 -> {
                contentView.findViewById<TextView>(R.id.tvNextLayer).apply {
                    this.isEnabled = isEnable
                    alpha = if (!isEnable) 0.4f else 1f
                }
            }
            4 -> {
                contentView.findViewById<TextView>(R.id.tvSetBottom).apply {
                    this.isEnabled = isEnable
                    alpha = if (!isEnable) 0.4f else 1f
                }
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_D79D6C).init()
        EventBus.getDefault().register(this)
        // The canvas width leaves 16dp of margin; for example, a 1080px-wide screen at density 3
        // gives 1080 - 48 = 1032px. The height is one page, and rlContainer starts at exactly that
        // size.
        screenWidth = QMUIDisplayHelper.getScreenWidth(this)
        canvasWidth = screenWidth - QMUIDisplayHelper.dp2px(this, 16)
        canvasHeight = (canvasWidth * defaultScale).toInt()
        canvasPaperSize = 2

        val layoutParams = rlContainer.layoutParams
        layoutParams.width = canvasWidth
        layoutParams.height = canvasHeight

        rlContainer.layoutParams = layoutParams

        // rlContainer has not been laid out yet, so its height reads 0 here. That falls under the
        // 1.5-page threshold, which enables add-paper and disables remove-paper.
        resetPaperStatus()

        setLineDivider()

        // Must run before the editType branch: it initializes the lateinit bean that type 2 writes
        // into, and it sets the sticker view to screen height.
        initFirstEdit()

        // Missing extras leave editType at -1 and mId null, which keeps the blank page.
        intent.extras?.let {
            editType = it.getInt("EDIT_TYPE", -1)
            mId = it.getString("id")
        }
        when (editType) {
            1 -> {
                // Each loading branch reads the whole JSON_PATH file on the main thread before
                // building the canvas.
                val text = FileReader(intent.getStringExtra("JSON_PATH")).use { it.readText() }
                bean = Gson().fromJson(text, ConfigBean::class.java)
                loadStickerView()
            }
            2 -> {
                val text = FileReader(intent.getStringExtra("JSON_PATH")).use { it.readText() }
                // Type 2 keeps the blank ConfigBean from initFirstEdit and replaces only its
                // content, so fields outside content stay at their defaults.
                bean.content = Gson().fromJson(text, ConfigBean.ContentBean::class.java)
                loadStickerView()
            }
            4 -> {
                // A draft remembers its folder, so saving it again or uploading it can delete the
                // folder through deleteCraft.
                draftDir = intent.getStringExtra("DRAFT_DIR")
                val text = FileReader(intent.getStringExtra("JSON_PATH")).use { it.readText() }
                bean = Gson().fromJson(text, ConfigBean::class.java)
                loadStickerView()
            }
        }
        // The sheets are wired after the content load. The final closeAllBottomBehavior starts
        // every sheet hidden and clears the bottom highlights.
        initBehavior()
        initBgOperationView()
        initFontOperationView()
        initBrushOperationView()
        initBrushSizeOperationView()
        initPasterOperationView()
        initTransparencyOperationView()
        closeAllBottomBehavior()
    }

    /**
     * 获取笔刷数据
     */
    private fun loadData() {
        // Requests the first brush page; brushPageIndex is 1 here, and the observer advances it.
        mEditViewModel.fetchBrushList(brushPageIndex)
    }

    private fun loadStickerView() {
        bean.content?.let { content ->
            val scaleFactor = canvasWidth / content.width
            // scaleFactor maps saved coordinates to this screen: canvasWidth divided by the width
            // the page was saved at. Example: a page saved 540 wide and a canvasWidth of 1032 give
            // a factor of about 1.91. resetFactor runs right after the factor is stored on bean.
            bean.scaleFactor = scaleFactor
            LogUtil.d("缩放因子:$scaleFactor")
            bean.resetFactor()
            // The paper grows before any sticker is added. The download count is taken next,
            // before the indicator appears, so finishing downloads can only count it down.
            resetCanvasWidthAndHeight()
            calculateLoadingNum()
            LoadingManager.getInstance().show(this, "加载中...").setCancelable(false).setCanceledOnTouchOutside(false)
            // Background precedence is the content image_url, then a color, then the first bgViews
            // image, and otherwise white. drawBackground gets false, so loading adds no undo
            // entry. A first bgViews entry with a null image_url leaves the background untouched.
            if (!content.image_url.isNullOrEmpty()) {
                drawBackground(content.image_url, content.image_type, false)
            } else if (!content.color.isNullOrEmpty()) {
                mIvBackground.drawColorBg(content.color)
            } else if (content.bgViews != null && content.bgViews.size > 0) {
                val firstBgView = content.bgViews[0]
                if (firstBgView.image_url != null) {
                    drawBackground(firstBgView.image_url, firstBgView.type, false)
                }
            } else {
                mIvBackground.drawColorBg("#FFFFFF")
            }
            // Stickers are started before resetPaperStatus re-evaluates the paper buttons.
            loadSticker()
            resetPaperStatus()
        }
    }

    //按配置的内容高度补足纸张
    private fun resetCanvasWidthAndHeight() {
        // The indicator shown here is dismissed at the end of the same call, before any of the
        // posted increases run.
        LoadingManager.getInstance().show(this, "加载中")
        // Counts the half-page steps beyond the initial two; canvasHeight / 2 is integer division.
        // Example: canvasHeight 1800 and a saved height of 4100 give 4100 / 900 = 4.56, minus 2 =
        // 2.56, truncated to 2 increases. A height of one page or less gives zero or a negative
        // count, and nothing is posted.
        var count = (bean.content.height * 1.0 / (canvasHeight / 2) - 2).toInt()
        var delayIndex = 1
        while (count > 0) {
            // Increases are spaced 200ms apart (200, 400, 600ms and so on). increasePaper reads
            // the current laid-out heights, so calls within the same frame would all see the same
            // height.
            mStickerView.postDelayed({
                increasePaper()
            }, (delayIndex * 200).toLong())
            count--
            delayIndex++
        }
        LoadingManager.getInstance().dismiss()
    }

    //统计需要异步加载的贴纸数量
    private fun calculateLoadingNum() {
        // Must match exactly the views for which loadSticker calls downLoadBitmap. That means
        // brushes (type 2) only when json_version is not 0, because loadSticker drops them
        // otherwise; images (type 1) only with an image_url; and every paster (type 4). Images
        // that have only a localFilePath decode synchronously and are not counted.
        bean.content?.let { content ->
            for (view in content.views) {
                if ((view.type == 2 && content.json_version != 0) || (view.type == 1 && !view.image_url.isNullOrEmpty()) || view.type == 4) {
                    loadingCount++
                }
            }
        }
    }

    /**
     * 按配置加载贴纸
     */
    private fun loadSticker() {
        // Version 0 configs have their brush views (type 2) removed before anything is added.
        bean.content?.views?.let { views ->
            if (bean.content.json_version == 0) {
                bean.content.views = views.filter { t -> t.type != 2 }
            }
        }
        bean.content?.views?.let { views ->
            val list = ArrayList<Sticker?>(views.size)
            for (i in 0 until views.size) {
                list.add(null)
            }
            // The sticker view first receives one null slot per view. Each sticker is then added
            // with isInit true and its own index i, whether it is built at once or after a
            // download finishes.
            mStickerView.setStickers(list)
            for (i in 0 until views.size) {
                val item = views[i]
                LogUtil.d("level:" + item.level + " fori:" + i)
                LogUtil.d(item.level.toString())
                when (item.type) {
                    // Text stickers are built immediately, without a download.
                    0 -> addTextSticker(item, true, i)
                    1 -> {
                        if (!item.image_url.isNullOrEmpty()) {
                            downLoadBitmap(item.image_url, object : DownloadCallback {
                                override fun onDownloaded(file: File) {
                                    mStickerView.addSticker(DrawableSticker(item, ImageUtils.getBitmap(file)), true, i, 1)
                                }
                            })
                        } else if (!item.localFilePath.isNullOrEmpty()) {
                            // Local images are decoded within 300×300 bounds and then scaled to
                            // the saved width and height. A file that fails to decode is skipped
                            // without touching loadingCount, which matches these images never
                            // being counted.
                            val bitmap = ImageUtils.getBitmap(File(item.localFilePath), 300, 300)
                            if (bitmap != null) {
                                val scaled = BitmapUtil.scaleBitmap(bitmap, item.width.toInt(), item.height.toInt())
                                val drawable = BitmapDrawable(resources, scaled).mutate()
                                LogUtil.d("level:" + item.level + " 异步图最终i:" + i)
                                mStickerView.addSticker(DrawableSticker(item, drawable), true, i, 1)
                            }
                        }
                    }
                    2 -> {
                        // Only the first brush image is downloaded. initBrushView gets the saved
                        // ViewsBean, which puts the overlay into restore mode.
                        downLoadBitmap(item.brushPics[0], object : DownloadCallback {
                            override fun onDownloaded(file: File) {
                                initBrushView(
                                    BitmapDrawable(resources, BitmapFactory.decodeFile(file.absolutePath)),
                                    item.brushPics[0],
                                    item,
                                    i
                                )
                            }
                        })
                    }
                    4 -> {
                        downLoadBitmap(item.image_url, object : DownloadCallback {
                            override fun onDownloaded(file: File) {
                                mStickerView.addSticker(DrawableSticker(item, ImageUtils.getBitmap(file)), true, i, 1)
                            }
                        })
                    }
                }
            }
            // If nothing needs downloading, the indicator goes away now; otherwise the last
            // finished download dismisses it.
            if (loadingCount <= 0) {
                LoadingManager.getInstance().dismiss()
            }
        }
    }

    private fun downLoadBitmap(url: String, callBack: DownloadCallback) {
        // Glide's get() blocks until the file is on disk, so the work runs on the thread pool.
        // Passing Int.MIN_VALUE for both sizes is Glide's original-size value. The URL is first
        // expanded by UrlConfig.getFullUrl.
        ThreadPoolManager.getInstance().execute(Runnable {
            try {
                val result = com.bumptech.glide.Glide.with(this@EditHomeActivity).load(UrlConfig.getFullUrl(url))
                    .downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE).get()
                // The counter update and the callback both run on the UI thread, so loadingCount
                // is only changed there.
                runOnUiThread {
                    loadingCount -= 1
                    if (loadingCount <= 0) {
                        LoadingManager.getInstance().dismiss()
                    }
                    callBack.onDownloaded(result)
                }
            } catch (e: Exception) {
                // Any failed download, whether from a template or a paster tap, shows a toast,
                // drops the indicator and closes the editor.
                runOnUiThread {
                    e.printStackTrace()
                    ToastUtil.show("图片渲染失败")
                    LoadingManager.getInstance().dismiss()
                    finish()
                }
            }
        })
    }

    //通过反射把贴纸弹窗的嵌套滚动子视图指向当前触摸的列表
    private fun updateBehavior(view: View) {
        try {
            val declaredField = BottomSheetBehavior::class.java.getDeclaredField("nestedScrollingChildRef")
            if (declaredField != null) {
                declaredField.isAccessible = true
                // The field holds a WeakReference, so the list is wrapped in one. Any reflection
                // failure is only printed, and the sheet keeps its previous scrolling child.
                declaredField.set(mPasterBehavior, WeakReference(view))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化底部弹出菜单行为监听
     */
    private fun initBehavior() {
        // All later sheet operations, including closeAllBottomBehavior, need these lateinit
        // fields, so this must run before any of them.
        mBgBehavior = BottomSheetBehavior.from(rlBg)
        mBrushBehavior = BottomSheetBehavior.from(rlBrush)
        mPasterBehavior = BottomSheetBehavior.from(rlPaster)
        mBrushSizeBehavior = BottomSheetBehavior.from(rlBrushSize)
        mTransparencyBehavior = BottomSheetBehavior.from(rlTransparency)

        // The background and paster sheets swap their arrow icon between pull and shrink. Other
        // states, such as dragging or hidden, keep the last icon.
        mBgBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivBgMore.setImageResource(R.drawable.edit_can_pull)
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ivBgMore.setImageResource(R.drawable.edit_can_shrink)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        mPasterBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivPasterMore.setImageResource(R.drawable.edit_can_pull)
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ivPasterMore.setImageResource(R.drawable.edit_can_shrink)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    private fun initBrushOperationView() {
        brushPageIndex = 1
        brushIsLoadMore = false
        // onLoadMore() requests brushPageIndex, which the brushListData observer has already advanced.
        brushRefreshLayout.setOnRefreshLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                brushIsLoadMore = true
                mEditViewModel.fetchBrushList(brushPageIndex)
            }

            override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
            }
        })
    }

    private fun initBrushSizeOperationView() {
        // progress / 10 gives the size: progress 4 becomes 0.4, which is the default
        // currentBrushSize. The new size is pushed to the brush overlay if one is active.
        mSeekBarBrush.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                currentBrushSize = (progress / 10.0).toFloat()
                tvBrushSize.text = currentBrushSize.toString()
                if (mBrushView != null) {
                    mBrushView?.setBrushSize(currentBrushSize)
                }
            }
        })

        //底部弹出菜单隐藏时移除画笔视图
        mBrushSizeBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN && mBrushView != null) {
                    rlContainer.removeView(mBrushView)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    private fun initFirstEdit() {
        // Blank page: an empty views list and a bgViews list holding one empty ViewsBean.
        // loadStickerView later reads bgViews[0].
        bean = ConfigBean().apply {
            content = ConfigBean.ContentBean()
            content.views = ArrayList()
            content.bgViews = ArrayList()
            content.bgViews.add(ConfigBean.ContentBean.ViewsBean())
        }
        bgViewBean = ConfigBean.ContentBean.ViewsBean()
        bgViewBean.type = 2
        bgViewBean.type = 0
        // The sticker view starts as tall as the screen, independent of canvasHeight.
        val layoutParams = mStickerView.layoutParams
        layoutParams.height = ScreenUtils.getScreenHeight()
        mStickerView.layoutParams = layoutParams
    }

    private fun initPasterOperationView() {
        rvPasterCategory.layoutManager = LinearLayoutManager(this)
        rvPaster.layoutManager = GridLayoutManager(this, 4)
        rvPasterCategory.adapter = pasterCategoryAdapter

        rvPaster.adapter = pasterAdapter
        // Both lists hand their RecyclerView to updateBehavior on the first intercepted touch
        // after the other list was touched. They never consume the event, so scrolling inside the
        // sheet follows the list under the finger.
        rvPaster.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (!isPasterTouch) {
                    updateBehavior(rv)
                    isPasterTouch = true
                    isPasterCategoryTouch = false
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

        })

        rvPasterCategory.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (!isPasterCategoryTouch) {
                    updateBehavior(rv)
                    isPasterTouch = false
                    isPasterCategoryTouch = true
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

        })

        pasterAdapter.setOnItemChildClickListener { _, _, position ->
            closeAllBottomBehavior()
            // A tapped paster becomes a type-4 view at full opacity. The sheets close at once, but
            // the sticker appears only after its image downloads, and it is added with isInit
            // false as a new sticker.
            val item = pasterAdapter.getItem(position)
            val viewsBean = ConfigBean.ContentBean.ViewsBean()
            viewsBean.image_url = item?.content
            viewsBean.alpha = 1f
            viewsBean.type = 4
            downLoadBitmap(item!!.content, object : DownloadCallback {
                override fun onDownloaded(file: File) {
                    val sticker = DrawableSticker(viewsBean, ImageUtils.getBitmap(file))
                    mStickerView.addSticker(sticker, false, 0, 1)
                }

            }
            )
        }
        // Same selection flow as a SELECT_CATEGORY paster event, here started from a tap on a
        // category row.
        pasterCategoryAdapter.setOnItemChildClickListener { _, _, position ->
            val item = pasterCategoryAdapter.getItem(position)
            //先把其他全部关闭
            pasterCategoryAdapter.data.forEach {
                it.setChoosed(false)
            }
            //标记当前选中的
            item?.setChoosed(true)
            pasterCategoryAdapter.notifyDataSetChanged()
            //清空列表
            pasterAdapter.data.clear()
            pasterAdapter.notifyDataSetChanged()
            if (item != null) {
                mPasterViewModel.fetchPasterList(item.id)
            }
        }

        // The categoryData observer selects the first category and fetches its pasters, so this
        // single call fills both lists.
        mPasterViewModel.fetchCategory()
    }

    private fun showTextStyleDialog(sticker: Sticker, index: Int) {
        // The dialog works on a clone, so the sticker changes only through the listener. Each
        // change clones the current config as the before-state, applies the new bean and hands
        // both to updateSticker.
        textStyleDialog = TextStyleDialog(this).createDialog()
            .bindViews(sticker.config.clone())
            .setChangeListener(object : TextStyleDialog.ViewsChangeListener {
                override fun onViewsChanged(bean: ConfigBean.ContentBean.ViewsBean) {
                    val lastConfig = sticker.config.clone()
                    sticker.applyConfig(bean)
                    mStickerView.updateSticker(sticker, lastConfig)
                }
            })
            .setDoneListener { }
            .showDialog()
    }

    private fun initFontOperationView() {

    }

    private fun initTransparencyOperationView() {

    }

    private fun initBgOperationView() {
        rvBg.layoutManager = GridLayoutManager(this, 4)
        rvBgCategory.layoutManager = LinearLayoutManager(this)
        rvBg.adapter = bgAdapter
        rvBgCategory.adapter = bgCategoryAdapter
        // onLoadMore asks for bgPageIndex, which the bgListData observer has already moved past
        // the last page received.
        bgRefreshLayout.setOnRefreshLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                bgIsLoadMore = true
                mEditViewModel.fetchBgList(bgCurrentCategoryId, bgPageIndex)
            }

            override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
            }
        })
        bgAdapter.setOnItemChildClickListener { _, _, position ->
            val item = bgAdapter.getItem(position)
            if (item != null) {
                // Backgrounds need a connection. The result arrives through bgDownloadData, whose
                // observer draws it with an undo entry and dismisses this indicator.
                if (NetworkUtil.isConnected()) {
                    mEditViewModel.loadBackground(item)
                    closeAllBottomBehavior()
                    LoadingManager.getInstance().show(this, "背景渲染中")
                } else {
                    ToastUtil.show("请检查网络设置")
                }
            }
        }
        bgCategoryAdapter.setOnItemChildClickListener { _, view, position ->
            val id = view.id
            val categoryBean = bgCategoryAdapter.data[position]
            // Only taps on the row root switch category. The selection moves, the grid empties,
            // and paging restarts at page 1 for the new id.
            if (id == R.id.layoutRoot) {
                for (it in bgCategoryAdapter.data) {
                    it.setChoosed(false)
                }
                bgCategoryAdapter.data[position].setChoosed(true)
                bgCategoryAdapter.notifyDataSetChanged()
                bgAdapter.data.clear()
                bgAdapter.notifyDataSetChanged()
                bgCurrentCategoryId = categoryBean.id
                bgPageIndex = 1
                bgIsLoadMore = false
                mEditViewModel.fetchBgList(bgCurrentCategoryId, bgPageIndex)
            }
        }
        // The bgCategoryData observer selects the first category and requests its first page, so
        // this call fills both lists.
        mEditViewModel.fetchBgCategory()
    }

    /**
     * 事件绑定
     */
    override fun initData() {
        // The observers are bound to this activity's lifecycle, so LiveData delivers only while it
        // is at least started and removes them on destroy.
        val model = mEditViewModel
        // An empty or null category list leaves both background lists untouched.
        model.bgCategoryData.observe(this, Observer<BacCategoryBean> {
            if (!it.data.isNullOrEmpty()) {
                val first = it.data[0]
                first.setChoosed(true)
                bgCurrentCategoryId = first.id
                bgPageIndex = 1
                bgIsLoadMore = false
                mEditViewModel.fetchBgList(bgCurrentCategoryId, bgPageIndex)
                setBgCategoryData(it.data)
            }
        })
        model.bgListData.observe(this, Observer<BacBean> {
            bgRefreshLayout.finishLoadMore(200)
            bgTotalPage = it.total
            bgPageIndex += 1
            setBgData(it.data)
        })
        model.bgDownloadData.observe(this, Observer<BacBeanWrap> {
            // Drawn with isAddUndo set to true, so picking a background can be undone.
            drawBackground(it.bacBean.content, it.bacBean.type.toInt(), true)
            LoadingManager.getInstance().dismiss()
        })
        model.fontData.observe(this, Observer<FontBean> {
            // Fonts are passed only to a style dialog that is still showing; results arriving
            // after it closes are dropped.
            if (textStyleDialog != null) {
                if (textStyleDialog!!.isDialogShowing()) {
                    textStyleDialog?.setFontList(it)
                }
            }
        })
        model.brushListData.observe(this, Observer<BrushBean> {
            brushRefreshLayout.finishLoadMore(200)
            brushTotalPage = it.total
            brushPageIndex += 1
            // The first page replaces the brush grid, and later pages append to it.
            if (brushIsLoadMore) {
                mBrushAdapter.addData(it.data)
            } else {
                mBrushAdapter.setNewData(it.data)
            }
        })
        model.brushDownloadData.observe(this, Observer<BrushBeanWrap> {
            // A brush picked from the grid reaches initBrushView with no ViewsBean, so the overlay
            // draws a new stroke instead of restoring one.
            currentBrushBitmap = it.bitmap
            initBrushView(it.bitmap, it.url)
        })
        model.uploadData.observe(this, Observer<CrateShouZhangWrap> {
            // A null result means the upload failed: the dialog closes and a toast is shown.
            if (it == null) {
                mUploadDialog?.dismiss()
                ToastUtil.show("网络不太好")
                mUploadDialog?.dismiss()
                return@Observer
            }
            mHandBook?.content = it.json
            mHandBook?.thumbnail = it.thumbnail
            mHandBook?.size = 1
            mHandBook?.tag = "xxx"
            // The book record is created only after content and thumbnail come back. editType != 2
            // is passed along with mId.
            mEditViewModel.createHandBook(mHandBook!!, editType != 2, mId)
        })
        model.createResult.observe(this, Observer<CreateHandBookResult> {
            if (it == null) {
                mUploadDialog?.dismiss()
                ToastUtil.show("提交失败")
                return@Observer
            }
            // On success, the dialogs close and the stack unwinds to MainActivity. A
            // HandBookCreatedEvent with code 770, the returned num and the thumbnail is posted.
            // The draft folder and then the temp folder are deleted before finishing.
            mUploadDialog?.dismiss()
            mDoneDialog?.dismiss()
            ToastUtil.show("上传成功!")
            ActivityStackManager.getInstance().backTo(MainActivity::class.java)
            EventBus.getDefault().post(HandBookCreatedEvent(770, it.num, mHandBook?.thumbnail))
            deleteCraft()
            saveOrDeleteTemp(true)
            finish()
        })
        model.finishData.observe(this, Observer<Any> {
            finish()
        })

        val pasterModel = mPasterViewModel
        // The first category, if any, is selected before the list reaches the adapter, and its
        // pasters are requested.
        pasterModel.categoryData.observe(this, Observer<PastePaperCategoryBean> {
            it.data?.firstOrNull()?.let { first ->
                first.setChoosed(true)
                mPasterViewModel.fetchPasterList(first.id)
            }
            pasterCategoryAdapter.setNewData(it.data)
        })
        pasterModel.pasterListData.observe(this, Observer<PastePaperPersonalDetailsBean> {
            pasterAdapter.setNewData(it.data)
        })
        pasterModel.resultData.observe(this, Observer { })
        // Collecting a paster reloads the categories, which in turn reloads the first category's
        // pasters.
        pasterModel.collectData.observe(this, Observer<CollectPastePaper> {
            mPasterViewModel.fetchCategory()
        })

        mStickerView.setOperationListener(object : StickerOperationListener() {
            // A touch in an empty area hides every sheet and disables the layer button until a
            // sticker is selected again.
            override fun onEmptyAreaTouched(x: Float, y: Float) {
                super.onEmptyAreaTouched(x, y)
                closeAllBottomBehavior()
                setLayerEnable(false)
            }

            override fun onStickerDragged(sticker: Sticker) {
                super.onStickerDragged(sticker)
                Log.d("robin:", "onStickerDoubleTapped")
                // Text stickers open the text input dialog bound to their live config. The
                // confirmed bean is applied, and the clone taken before the edit is the prior
                // state.
                if (sticker is TextSticker) {
                    // The dialog edits the bound config in place, so the state before the edit is
                    // taken here.
                    val lastConfig = sticker.config.clone()
                    textInputDialog = TextInputDialog(this@EditHomeActivity).createDialog()
                        .bindViewsBean(sticker.config)
                        .setListener(object : TextInputDialog.TextInputListener {
                            override fun onTextConfirmed(bean: ConfigBean.ContentBean.ViewsBean?) {
                                sticker.applyConfig(bean)
                                mStickerView.updateSticker(sticker, lastConfig)
                            }

                            override fun onDismissRequested() {
                            }

                            override fun onStyleRequested() {
                            }

                            override fun onAlignmentRequested() {
                            }
                        })
                        .show()
                }
            }

            override fun onStickerAttached(sticker: Sticker) {
                printInfo(sticker)
                Log.d("robin:", "onStickerClicked")
                setLayerEnable(true)
                // Image and brush stickers show their opacity; for example, alpha 0.35 becomes
                // progress 35 and the label reads 35%. The transparency sheet opens collapsed only
                // when it and the brush sheet are both hidden, so an open brush sheet is not
                // covered.
                if (sticker is DrawableSticker) {
                    val alpha = mStickerView.currentSticker!!.config.alpha
                    val progress = (alpha * 100).toInt()
                    mTvTranscyNum.text = "透明度 $progress%"
                    mTransparencySeekBar.progress = progress
                    if (mTransparencyBehavior.state == BottomSheetBehavior.STATE_HIDDEN
                        && mBrushBehavior.state == BottomSheetBehavior.STATE_HIDDEN
                    ) {
                        mTransparencyBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                } else if (sticker is TextSticker) {
                    // Text stickers open the style dialog and request fonts; the fontData observer
                    // fills the dialog when they arrive.
                    showTextStyleDialog(sticker, 0)
                    mEditViewModel.fetchFontList()
                }
            }
        })

        mTransparencySeekBar.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Only user drags apply alpha while tracking. The progress set from
                // onStickerAttached moves the bar without touching the sticker.
                if (fromUser) {
                    setCurrentStickerAlpha(seekBar!!.progress, null)
                }
            }

            private var startConfig: ConfigBean.ContentBean.ViewsBean? = null

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                super.onStartTrackingTouch(seekBar)
                startConfig = mStickerView.currentSticker?.config?.clone()
            }

            // Dragging applies alpha with no lastConfig. Releasing calls again with the config
            // cloned when the drag began, so one drag makes one update with history.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                super.onStopTrackingTouch(seekBar)
                setCurrentStickerAlpha(seekBar!!.progress, startConfig)
            }
        })

        // Picking a brush closes the brush sheet and any overlay, starts the brush download and
        // opens the size sheet expanded. The overlay appears when brushDownloadData delivers.
        mBrushAdapter.setOnItemChildClickListener { _, _, position ->
            val item = mBrushAdapter.getItem(position)
            if (item != null) {
                mEditViewModel.loadBrush(item.content)
                dismissBrushLayout()
                mBrushSizeBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Builds the upload. The page is sized from canvasWidth and the sticker view's current
        // height, the sticker configs replace views, and bgViews is emptied. The background is the
        // image URL if one is set, else the drawn color, else white.
        LiveDataBus.get().with("CRATE_HAND_BOOK", CreateHandBook::class.java)
            .observe(this, Observer<CreateHandBook> { book ->
                mHandBook = book
                bean.content.width = canvasWidth.toFloat()
                bean.content.height = mStickerView.height.toFloat()
                bean.title = book.title
                bean.content.views.clear()
                bean.content.bgViews.clear()
                bean.content.views.addAll(mStickerView.stickers.map { it.config })
                if (!mIvBackground.bgViewBean.image_url.isNullOrEmpty()) {
                    bean.content.image_url = mIvBackground.bgViewBean.image_url
                    bean.content.image_type = mIvBackground.bgViewBean.type
                } else if (!mIvBackground.mColor.isNullOrEmpty()) {
                    bean.content.color = mIvBackground.mColor
                } else {
                    bean.content.color = "#FFFFFF"
                }
                // The thumbnail goes to a timestamp-named PNG under /cache/thumbnail, and the
                // sticker view is locked before the capture.
                val path = FileDirUtil.getDirPath("/cache/thumbnail") + "/" + System.currentTimeMillis() + ".png"
                val file = File(path)
                if (!file.exists()) {
                    file.createNewFile()
                }
                mStickerView.setLocked(true)
                ImageUtils.save(mStickerView.captureBitmap(), file, Bitmap.CompressFormat.PNG)
                val dialog = AlertDialog.Builder(this)
                    .setContentView(R.layout.main_dialog_load_template)
                    .setText(R.id.mTvContent, "保存手账中...")
                    .setCancelable(false)
                    .show()
                // Cancel only closes the dialog; nothing here stops the uploadContent call that
                // follows.
                dialog.setOnClickListener(R.id.tv_cancel, View.OnClickListener {
                    dialog.dismiss()
                })
                mUploadDialog = dialog
                mEditViewModel.uploadContent(bean, file)
            })

        // Registering rlBg, rlBrush and rlBrushSize makes them clickable. Taps on empty parts of
        // those sheets are then consumed by their empty onClick branch instead of reaching the
        // views behind.
        mChoosePicTv.setOnClickListener(this)
        rlBg.setOnClickListener(this)
        mBackgroundTv.setOnClickListener(this)
        ivBgMore.setOnClickListener(this)
        ivDismissBgLayout.setOnClickListener(this)
        mTextInputTv.setOnClickListener(this)
        mFlowerCharTv.setOnClickListener(this)
        mBrushTv.setOnClickListener(this)
        ivDismissBrushLayout.setOnClickListener(this)
        ivBrushSizeClose.setOnClickListener(this)
        mPastePaperTv.setOnClickListener(this)
        rlPasterMoreBtn.setOnClickListener(this)
        ivPasterMore.setOnClickListener(this)
        ivDismissPasterLayout.setOnClickListener(this)
        rlIncPaper.setOnClickListener(this)
        rlDecPaper.setOnClickListener(this)
        tvDone.setOnClickListener(this)
        tvCoverage.setOnClickListener(this)
        mTvUndo.setOnClickListener(this)
        mTvRedo.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        rlBrushSize.setOnClickListener(this)
    }

    //收起笔刷布局
    private fun dismissBrushLayout() {
        // Only an expanded or collapsed sheet is hidden; dragging or settling states are left as
        // they are. Any brush overlay is removed in every case.
        when (mBrushBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                mBrushBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                mBrushBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        if (mBrushView != null) {
            rlContainer.removeView(mBrushView)
        }
    }

    /**
     * Same hiding rule for the brush-size sheet. The overlay is removed by that sheet's
     * hidden-state callback, not here.
     */
    private fun dismissBrushSizeLayout() {
        when (mBrushSizeBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                mBrushSizeBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                mBrushSizeBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    private fun showTextDialog() {
        // New text starts from defaultTextBean. A confirmed bean becomes a sticker with isInit
        // false, placed on top by level.
        val dialog = TextInputDialog(this).createDialog()
            .bindViewsBean(defaultTextBean())
            .setListener(object : TextInputDialog.TextInputListener {
                override fun onTextConfirmed(bean: ConfigBean.ContentBean.ViewsBean?) {
                    if (bean != null) {
                        addTextSticker(bean, false, 0)
                    }
                }

                override fun onDismissRequested() {
                }

                override fun onStyleRequested() {
                }

                override fun onAlignmentRequested() {
                }

            })
        textInputDialog = dialog
        dialog?.show()
    }

    private fun defaultTextBean(): ConfigBean.ContentBean.ViewsBean? {
        // Default style for new text. The id comes from uptimeMillis, so texts created at
        // different moments get different ids.
        return ConfigBean.ContentBean.ViewsBean().apply {
            type = 0
            text_size = TextStickerConfig.DEFAULT_TEXT_SIZE
            alpha = 1f
            text_size_sp = 16
            color = "#767676"
            line_space = 1f
            text_space = 1f
            width = TextStickerConfig.getDefaultWidth()
            height = TextStickerConfig.getDefaultHeight()
            text_alignment = 1
            text_font = "Aa喵不可言.ttf"
            id = SystemClock.uptimeMillis()
            text_url = "https://cdn.example:443/font/17/181bcc44a473dece733ed82848aa19f1.ttf"
        }
    }

    /**
     * 添加文字贴纸
     */
    private fun addTextSticker(viewsBean: ConfigBean.ContentBean.ViewsBean, isInit: Boolean, index: Int) {
        val sticker = TextSticker(this, viewsBean)
        // When loading a template, the saved level is kept. A new text gets level = current
        // sticker count, which puts it on top; with 3 stickers, the new one gets level 3.
        if (!isInit) {
            sticker.config.level = mStickerView.stickerCount
        }
        mStickerView.addSticker(sticker, isInit, index, 1)
    }

    override fun onClick(v: View) {
        // Each tap is reported to ClickTracker before dispatch, and most branches also play the
        // click feedback.
        ClickTracker.trackViewOnClick(v)
        when (v.id) {
            R.id.iv_back -> {
                ClickFeedback.getInstance().perform()
                execFinish()
            }
            R.id.mTvUndo -> {
                ClickFeedback.getInstance().perform()
                if (mStickerView.undo()) {
                    mTvUndo.alpha = 1f
                } else {
                    mTvUndo.alpha = 0.4f
                }
            }
            R.id.mTvRedo -> {
                ClickFeedback.getInstance().perform()
                if (mStickerView.redo()) {
                    mTvRedo.alpha = 1f
                } else {
                    mTvRedo.alpha = 0.4f
                }
            }
            //覆盖
            R.id.tvCoverage -> {
                ClickFeedback.getInstance().perform()
                mPopup.show(tvCoverage)
            }
            R.id.tvDone -> {
                ClickFeedback.getInstance().perform()
                // Finishing needs a login. The DoneDialog is filled with the book list cached in
                // Hawk under shouzhang_book_list_bean.
                if (LoginHelper.isLogin()) {
                    val result: ShouZhangBookListBean = Hawk.get("shouzhang_book_list_bean")
                    mDoneDialog = DoneDialog(this).builder().setData(result.data).show()
                } else {
                    ToastUtil.show("您还未登录呢...")
                }
            }
            R.id.mFlowerCharTv -> {
            }
            // The resize happens first, then the undo entry (10 for decrease, 9 for increase) is
            // pushed with the current sticker.
            R.id.rlDecPaper -> {
                ClickFeedback.getInstance().perform()
                decreasePaper()
                mStickerView.pushUndo(OperationBean(10, mStickerView.currentSticker), true)
            }
            R.id.rlIncPaper -> {
                ClickFeedback.getInstance().perform()
                increasePaper()
                mStickerView.pushUndo(OperationBean(9, mStickerView.currentSticker), true)
            }
            R.id.rlPasterMoreBtn -> {
                ClickFeedback.getInstance().perform()
                // MorePasterActivity slides in from the bottom while this screen stays in place.
                navigateTo(MorePasterActivity::class.java)
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing)
            }
            R.id.ivDismissPasterLayout -> {
                ClickFeedback.getInstance().perform()
                closeAllBottomBehavior()
            }
            R.id.ivPasterMore -> {
                ClickFeedback.getInstance().perform()
                clickBehaviorPullBtn(mPasterBehavior)
            }
            R.id.mPastePaperTv -> {
                ClickFeedback.getInstance().perform()
                clickBottomBehaviorBtn(mPasterBehavior, 1)
            }
            //笔刷大小菜单
            R.id.ivBrushSizeClose -> {
                ClickFeedback.getInstance().perform()
                dismissBrushSizeLayout()
            }
            //关闭画笔画布
            R.id.ivDismissBrushLayout -> {
                ClickFeedback.getInstance().perform()
                dismissBrushLayout()
            }
            R.id.mBrushTv -> {
                ClickFeedback.getInstance().perform()
                clickBottomBehaviorBtn(mBrushBehavior, 1)
            }
            R.id.mTextInputTv -> {
                ClickFeedback.getInstance().perform()
                closeAllBottomBehavior()
                showTextDialog()
            }
            R.id.ivBgMore -> {
                ClickFeedback.getInstance().perform()
                clickBehaviorPullBtn(mBgBehavior)
            }
            //点击背景按钮
            R.id.mBackgroundTv -> {
                ClickFeedback.getInstance().perform()
                clickBottomBehaviorBtn(mBgBehavior, 1)
            }
            //取消背景
            R.id.ivDismissBgLayout -> {
                ClickFeedback.getInstance().perform()
                closeAllBottomBehavior()
            }
            //选择图片
            R.id.mChoosePicTv -> {
                // Opening the album does not play the click feedback, unlike the other buttons.
                closeAllBottomBehavior()
                openAlbum()
            }
            R.id.rlBg, R.id.rlBrush, R.id.rlBrushSize -> {
            }
        }
    }

    //点击底部按钮
    private fun clickBottomBehaviorBtn(behavior: BottomSheetBehavior<*>, type: Int) {
        closeAllBottomBehavior()
        // A sheet read as expanded or collapsed is hidden. A hidden one opens collapsed for type 1
        // or expanded for type 2, and both callers pass 1.
        when (behavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
                if (type == 1) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else if (type == 2) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    private fun clickBehaviorPullBtn(behavior: BottomSheetBehavior<*>) {

        // Toggles a visible sheet between collapsed and expanded; a hidden, dragging or settling
        // sheet is left alone.
        when (behavior.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun setBgData(bacItemList: List<BacBean.BacItemBean>) {
        // An empty page changes nothing, so a category with no items keeps the grid that the
        // category tap already cleared.
        if (bacItemList.isNotEmpty()) {
            if (bgIsLoadMore) {
                bgAdapter.addData(bacItemList)
            } else {
                bgAdapter.setNewData(bacItemList)
            }
        }
    }

    //背景标签加载逻辑
    private fun setBgCategoryData(categoryItemBeanList: List<BacCategoryBean.BacCategoryListBean>) {
        // An empty category list leaves the adapter as it was; otherwise the first entry is marked
        // chosen before display.
        if (categoryItemBeanList.isNotEmpty()) {
            categoryItemBeanList[0].setChoosed(true)
            bgCategoryAdapter.setNewData(categoryItemBeanList)
        }
    }

    private fun increasePaper() {
        var layoutParams = rlContainer.layoutParams
        // All four views grow by half a page from their last laid-out height. Example: with
        // canvasHeight 1800 and the container at 3600, each grows by 900, so the container goes to
        // 4500.
        layoutParams.height = (rlContainer.height + canvasHeight * 0.5).toInt()
        layoutParams.width = canvasWidth
        rlContainer.layoutParams = layoutParams

        //调整mStickerView的高度
        var stickerParams = mStickerView.layoutParams
        stickerParams.height = (mStickerView.height + canvasHeight * 0.5).toInt()
        stickerParams.width = canvasWidth
        mStickerView.layoutParams = stickerParams

        //调整mIvBackground的高度
        var backgroundParams = mIvBackground.layoutParams
        backgroundParams.height = (mIvBackground.height + canvasHeight * 0.5).toInt()
        backgroundParams.width = canvasWidth
        mIvBackground.layoutParams = backgroundParams

        //调整rlLineDivider的高度
        var dividerParams = rlLineDivider.layoutParams
        dividerParams.height = (rlLineDivider.height + canvasHeight * 0.5).toInt()
        dividerParams.width = canvasWidth
        rlLineDivider.layoutParams = dividerParams

        // The scroll is posted 200ms later so that the taller layout exists when it runs; it moves
        // half a page plus one pixel.
        scrollView.postDelayed({
            scrollView.isSmoothScrollingEnabled = true
            scrollView.smoothScrollBy(0, (canvasHeight * 0.5).toInt() + 1)
        }, 200)
        // rlContainer.height still holds the pre-resize height, because setting layoutParams only
        // requests a layout. With canvasHeight 1000, a container at 4000 grows to 4500; 4000 <
        // 4500 passes and the counters update. From 4500 it grows to 5000, the check hits, the add
        // button disables and canvasPaperSize stays as it was.
        if (rlContainer.height >= canvasHeight * 4.5) {
            ToastUtil.show("最多只能加5页纸")
            rlIncPaper.alpha = 0.5f
            rlIncPaper.isEnabled = false
            return
        }
        // Any increase that passes the limit re-enables the remove button.
        rlIncPaper.alpha = 1f
        rlIncPaper.isEnabled = true
        rlDecPaper.alpha = 1f
        rlDecPaper.isEnabled = true
        canvasPaperSize += 1
        setLineDivider()
    }

    private fun openAlbum() {
        // Camera allowed, three columns, at most three images. Each pick becomes a separate
        // sticker, with its index and the total count passed to addSticker.
        Album.image(this).multipleChoice().camera(true).columnCount(3)
            .selectCount(3)
            .onResult(Action<ArrayList<AlbumFile>> { result ->
                if (result.size > 1) {
                    //逐个去渲染
                    for (index in 0 until result.size) {
                        val path = result[index].path
                        addLocalImageSticker(path, index, result.size)
                    }
                } else if (result.size == 1) {
                    val path = result[0].path
                    addLocalImageSticker(path, 0, 1)
                }

            })
            .onCancel { }
            .start()
    }

    /**
     * 添加本地文件作为贴纸
     */
    private fun addLocalImageSticker(path: String, index: Int, total: Int) {
        // The picked file is decoded at full size before any scaling.
        val bitmap: Bitmap = ImageUtils.getBitmap(path)
        // Scales the bitmap so its width becomes QMUIDisplayHelper.dp2px(this, 150), keeping the aspect ratio.
        val scale = QMUIDisplayHelper.dp2px(this, 150) * 1f / bitmap.width
        // Example: 150dp at density 3 is 450px, so a 1800px-wide photo gives a scale of 0.25, and
        // 1800×1200 becomes 450×300.
        val scaledBitmap = ImageUtil.zoomBitmap(bitmap, scale, scale)
        val latterName = SystemClock.uptimeMillis().toString() + Random(1000000).nextInt() + ".png"
        // The scaled copy is written under /cache/pic, so the saved config can point at it through
        // localFilePath. loadSticker reopens such files from disk.
        val fileName = FileDirUtil.getDirPath("/cache") + "/pic/" + latterName
        LogUtil.d("fileName:" + fileName)
        ImageUtils.save(scaledBitmap, fileName, Bitmap.CompressFormat.PNG)
        val pngDrawable = BitmapDrawable(resources, scaledBitmap)
        val sticker = DrawableSticker(pngDrawable, latterName)
        sticker.config.apply {
            // level = current count puts the image on top. The width and height are the scaled
            // drawable's size in pixels.
            level = mStickerView.stickerCount
            localFilePath = fileName
            width = pngDrawable.intrinsicWidth.toFloat()
            height = pngDrawable.intrinsicHeight.toFloat()
        }
        mStickerView.addSticker(sticker, false, index, total)
    }

    private fun decreasePaper() {
        var layoutParams = rlContainer.layoutParams
        // Mirror of increasePaper: the four views shrink by half a page on every call, even when
        // the limit check below then disables the button.
        layoutParams.height = (rlContainer.height - canvasHeight * 0.5).toInt()
        layoutParams.width = canvasWidth
        rlContainer.layoutParams = layoutParams

        //调整mStickerView的高度
        var stickerParams = mStickerView.layoutParams
        stickerParams.height = (mStickerView.height - canvasHeight * 0.5).toInt()
        stickerParams.width = canvasWidth
        mStickerView.layoutParams = stickerParams

        //调整mIvBackground的高度
        var backgroundParams = mIvBackground.layoutParams
        backgroundParams.height = (mIvBackground.height - canvasHeight * 0.5).toInt()
        backgroundParams.width = canvasWidth
        mIvBackground.layoutParams = backgroundParams

        //调整rlLineDivider的高度
        var dividerParams = rlLineDivider.layoutParams
        dividerParams.height = (rlLineDivider.height - canvasHeight * 0.5).toInt()
        dividerParams.width = canvasWidth
        rlLineDivider.layoutParams = dividerParams

        //画布减少
        canvasPaperSize -= 1
        setLineDivider()

        // canvasPaperSize has already dropped, so it changes on every call. The check uses the
        // pre-resize height: with canvasHeight 1000, a container at 2000 shrinks to 1500 and both
        // buttons enable. From 1500 it shrinks to 1000; 1500 <= 1500 hits and remove disables.
        if (rlContainer.height <= canvasHeight * 1.5) {
            ToastUtil.show("已经是最小高度了")
            rlDecPaper.alpha = 0.5f
            rlDecPaper.isEnabled = false
            return
        } else {
            rlDecPaper.alpha = 1f
            rlDecPaper.isEnabled = true
            rlIncPaper.alpha = 1f
            rlIncPaper.isEnabled = true
        }
    }

    //对纸张画布大小进行状态重置
    private fun resetPaperStatus() {
        // Three ranges on rlContainer's laid-out height: at least 4.5 pages disables add, at most
        // 1.5 pages disables remove, and anything between enables both. With canvasHeight 1000,
        // 4500 turns add off, 1500 turns remove off, and 3000 leaves both on.
        if (rlContainer.height >= canvasHeight * 4.5) {
            rlIncPaper.alpha = 0.5f
            rlIncPaper.isEnabled = false

            rlDecPaper.alpha = 1f
            rlDecPaper.isEnabled = true
        } else {
            if (rlContainer.height <= canvasHeight * 1.5) {
                rlIncPaper.alpha = 1f
                rlIncPaper.isEnabled = true

                rlDecPaper.alpha = 0.5f
                rlDecPaper.isEnabled = false
            } else {
                rlIncPaper.alpha = 1f
                rlIncPaper.isEnabled = true

                rlDecPaper.alpha = 1f
                rlDecPaper.isEnabled = true
            }
        }

    }

    /**
     * 将草稿保存到草稿箱
     */
    private fun saveToDraftBox() {
        // Locks the sticker view before the capture at the end of this method.
        mStickerView.setLocked(true)

        // Re-saving an opened draft removes its old folder first, so the draft box keeps a single
        // copy.
        if (editType == 4) {
            deleteCraft()
        }
        //构建草稿箱文件夹图片和配置文件
        val timeMillis = System.currentTimeMillis()
        // Each draft gets a folder named by the current time, holding one JSON config and one PNG
        // preview. Each file is named by its own currentTimeMillis call.
        val folder = File(FileDirUtil.getDirPath("/draft") + "/" + timeMillis)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        //创建config文件
        val fileConfig = File(folder, "/" + System.currentTimeMillis() + ".json")

        // Views are taken in the sticker view's stickers order, whereas the temp autosave uses
        // sortedStickerList sorted by level.
        bean.content.views.clear()
        bean.content.views.addAll(mStickerView.stickers.map { it.config })
        //记录画布宽高
        bean.content.width = mStickerView.width.toFloat()
        bean.content.height = mStickerView.height.toFloat()

        //保存背景图片
        bean.content.image_url = mIvBackground.bgViewBean.image_url
        bean.content.image_type = mIvBackground.bgViewBean.type

        // The background URL and type come from mIvBackground. content.color is not touched here,
        // so a color from the loaded config stays in the draft.
        val str = Gson().toJson(bean)
        FileWriter(fileConfig, false).use {
            it.write(str)
        }

        val draftImagePath = FileDirUtil.getDirPath("/draft") + "/" + timeMillis + "/" + System.currentTimeMillis() + ".png"

        val draftImageFile = File(draftImagePath)
        if (!draftImageFile.exists()) draftImageFile.createNewFile()
        // The preview is captured after the config is written, from the locked sticker view.
        ImageUtils.save(mStickerView.captureBitmap(), draftImageFile, Bitmap.CompressFormat.PNG)
    }

    private fun deleteCraft() {
        // Does nothing without a draftDir or when the folder is already gone. Otherwise it deletes
        // the folder recursively and posts true on the delete_craft channel.
        draftDir?.let {
            File(it).run {
                if (exists()) {
                    deleteRecursively()
                    val observable = LiveDataBus.get().with("delete_craft")
                    observable.value = true
                }
            }
        }

    }

    /**
     * 隐藏所有弹出菜单
     * BottomSheetBehavior.STATE_COLLAPSED  收起
     * BottomSheetBehavior.STATE_HIDDEN  隐藏
     * */
    private fun closeAllBottomBehavior() {
        // Requires initBehavior to have run. The sheets are hidden, not collapsed, and
        // setBottomBg(-1) clears every tab highlight.
        mBgBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        mPasterBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        mBrushBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        mTransparencyBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        mBrushSizeBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        setBottomBg(-1)
    }

    private fun setBottomBg(index: Int) {
        // Indexes 0 to 4 show exactly one highlight (image, background, text, brush, paster), -1
        // hides all of them, and other values change nothing. The views are looked up again on
        // each call.
        when (index) {
            0 -> {
                findViewById<ImageView>(R.id.ivBgImage).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBgBg).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgText).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBrush).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgPaster).visibility = View.GONE
            }
            1 -> {
                findViewById<ImageView>(R.id.ivBgImage).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBgText).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBrush).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgPaster).visibility = View.GONE
            }
            2 -> {
                findViewById<ImageView>(R.id.ivBgImage).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBg).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgText).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBgBrush).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgPaster).visibility = View.GONE
            }
            3 -> {
                findViewById<ImageView>(R.id.ivBgImage).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBg).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgText).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBrush).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBgPaster).visibility = View.GONE
            }
            4 -> {
                findViewById<ImageView>(R.id.ivBgImage).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBg).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgText).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBrush).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgPaster).visibility = View.VISIBLE
            }
            -1 -> {
                findViewById<ImageView>(R.id.ivBgImage).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBg).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgText).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgBrush).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBgPaster).visibility = View.GONE
            }
        }
    }

    /**
     * Called on the UI thread after loadingCount is updated. It is not called when the download
     * fails, because the screen finishes instead.
     */
    interface DownloadCallback {
        fun onDownloaded(file: File)
    }

    /**
     * 设置分割线
     */
    private fun setLineDivider() {
        // lineCount is taken before the clamp, so a value below 2 draws 0 lines. With 4, two
        // dividers go at canvasHeight and 2 × canvasHeight, each shifted up by QMUIDisplayHelper.dp2px(this, 10).
        // New views are appended to rlLineDivider.
        var lineCount = canvasPaperSize / 2
        canvasPaperSize = if (canvasPaperSize < 2) {
            2
        } else {
            canvasPaperSize
        }
        for (i in 1..lineCount) {
            var line = LayoutInflater.from(this).run {
                inflate(R.layout.edit_view_paper_divide, null)
            }
            var lineParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                QMUIDisplayHelper.dp2px(this@EditHomeActivity, 20)
            )
            // Each divider is 20dp tall, so moving it up by 10dp centres it on a page boundary.
            // Example: with canvasHeight 1800 and 10dp = 30px, the second divider's top margin is
            // 3600 - 30 = 3570.
            lineParams.topMargin = ((canvasHeight * i) - QMUIDisplayHelper.dp2px(this@EditHomeActivity, 10))
            line.layoutParams = lineParams
            rlLineDivider.addView(line)
        }
    }

    private fun showPastePaperDialog() {
        val fragment = PastePaperDialogFragment.newInstance()

        fragment.show(supportFragmentManager, "fraDialog")
        fragment.dialog?.setCancelable(true)
        fragment.dialog?.setCanceledOnTouchOutside(true)

        // Choosing a paste paper only dismisses the fragment; nothing is added to the canvas here.
        fragment.setOnChoosedPastePaperListener {
            fragment.dismiss()
        }

    }

    private fun initBrushView(
        brushDrawable: BitmapDrawable?,
        url: String? = null,
        viewsBean: ConfigBean.ContentBean.ViewsBean? = null,
        index: Int = 0
    ) {
        // A ViewsBean means a saved brush stroke is being restored from a template: its own
        // brushSize replaces currentBrushSize, and setRestoring(true) is applied. Without one, the
        // overlay draws a new stroke at the seek bar size.
        val isTemplate = viewsBean != null
        LogUtil.d("initBrushView 是否模板:$isTemplate index:$index")
        currentBrushSize = if (viewsBean != null) viewsBean.brushSize else currentBrushSize
        val brushView = BrushView(this, viewsBean)
            .setSourceBitmap(brushDrawable?.bitmap)
            .setBrushPic(url)
            .setBrushSize(currentBrushSize)
        // The overlay copies the sticker view's layout size, so strokes share the sticker view's
        // coordinate space.
        val width = mStickerView.layoutParams.width
        val height = mStickerView.layoutParams.height
        val params = ViewGroup.LayoutParams(width, height)
        brushView.apply {
            layoutParams = params
            // When a stroke ends, its bitmap becomes a DrawableSticker on top (level = sticker
            // count) with border and icons shown. The brush size and picture URL are recorded for
            // saving.
            setOnActionUpListener { bitmap, config ->
                val sticker = DrawableSticker(config, bitmap)
                sticker.config.apply {
                    level = mStickerView.stickerCount
                    brushSize = currentBrushSize
                    image_url = url
                    showBorder = true
                    showIcon = true
                }
                LogUtil.d("addSticker " + index + " total:" + mStickerView.stickers.size)
                mStickerView.addSticker(sticker, isTemplate, index, 1)
                // A new stroke is added and then deselected. A restored stroke goes in at its
                // template index, and then every child of rlContainer that is not a StickerView is
                // removed, which drops the overlay. The loop runs from the end, so removals do not
                // shift the children still to visit.
                if (!isTemplate) {
                    mStickerView.setHandlingSticker(null)
                } else {
                    LogUtil.d("removeView mBrushView")
                    for (i in rlContainer.childCount - 1 downTo 0) {
                        val childAt = rlContainer.getChildAt(i)
                        if (childAt !is StickerView) {
                            rlContainer.removeView(childAt)
                        }
                    }
                    LogUtil.d("rlContainer size: " + rlContainer.childCount)
                }
            }
        }
        mBrushView = brushView.setRestoring(isTemplate)
        LogUtil.d("addView mBrushView")
        rlContainer.addView(mBrushView)
    }

    /**
     * Clones the current background before changing it, so the undo entry holds the previous
     * state. isAddUndo is false during template load and true for user picks.
     */
    private fun drawBackground(url: String, type: Int, isAddUndo: Boolean) {
        val lastConfig = mIvBackground.bgViewBean.clone()
        if (isAddUndo) {
            mStickerView.pushUndo(OperationBean(3, lastConfig), true)
        }
        mIvBackground.bgViewBean.image_url = url
        mIvBackground.bgViewBean.type = type
        mIvBackground.updateBackground(url, null, type)
    }

    /**
     * Logging only. Dividing the centre point by scaleFactor gives that point in saved-config
     * coordinates.
     */
    private fun printInfo(sticker: Sticker) {
        LogUtil.d("sticker类型:" + sticker.config.level + ",scaleFactor:" + bean.scaleFactor)
        Log.d("robin:", "屏幕宽度:" + ScreenUtils.getScreenWidth() + ",屏幕高度:" + ScreenUtils.getScreenHeight())
        Log.d("robin:", "stickerView宽高:" + mStickerView.width + ", " + mStickerView.height)
        Log.d("robin:", "当前sticker:" + sticker.width + ", " + sticker.height)
        Log.d("robin:", "当前sticker中心点:" + sticker.centerPoint.x + ", " + sticker.centerPoint.y)
        val scaleFactor = bean.scaleFactor
        Log.d(
            "robin:",
            "当前sticker中心点scale:" + sticker.centerPoint.x / scaleFactor + ", " + sticker.centerPoint.y / scaleFactor
        )
    }

    private fun saveOrDeleteTemp(isDelete: Boolean) {
        // The autosave lives in a single /temp folder holding config.json and thumbnail.png, which
        // are overwritten on every save. Delete mode removes the folder after a draft save or a
        // successful upload.
        val file = File(FileDirUtil.getDirPath("/temp").toString())
        if (isDelete) {
            if (file.exists() && file.isDirectory) {
                FileUtils.delete(file)
            }
        } else {
            if (!file.exists()) {
                file.mkdirs()
            }
            val configFile = File(file, "config.json")
            bean.content.views.clear()
            // Views are sorted by level, so the saved order matches the stacking order.
            bean.content.views.addAll(mStickerView.sortedStickerList.map { it.config }.sortedBy { it.level })
            bean.content.width = mStickerView.width.toFloat()
            bean.content.height = mStickerView.height.toFloat()
            val str = Gson().toJson(bean)
            FileWriter(configFile, false).use {
                it.write(str)
            }
            val thumbnailFile = File(FileDirUtil.getDirPath("/temp"), "thumbnail.png")
            if (!thumbnailFile.exists()) {
                thumbnailFile.createNewFile()
            }
            ImageUtils.save(mStickerView.captureBitmap(), thumbnailFile, Bitmap.CompressFormat.PNG)
        }
    }

    fun setCurrentStickerAlpha(alpha: Int, lastConfig: ConfigBean.ContentBean.ViewsBean?) {
        // Does nothing without a selected sticker. Progress 0 to 100 becomes a config alpha of 0
        // to 1 and a drawable alpha of 0 to 255; for example, 40 gives 0.4 and 102.
        mStickerView.currentSticker?.let {
            val alphaValue = alpha / 100f
            it.config.alpha = alphaValue
            it.setAlpha((alphaValue * 255f).toInt())
            mTvTranscyNum.text = "透明度 ${alpha}%"
            mStickerView.updateSticker(it, lastConfig)
        }
    }
}
