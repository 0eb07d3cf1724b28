/*
 * Shows a bottom-sheet dialog for picking stickers. It has two panels: a personal list of
 * categories, whose selection drives a grid of sticker details, and a grid of further categories
 * that can be collected. onCreateDialog inflates the layout, binds adapters and click handlers,
 * registers observers on PastePaperViewModel and builds the sheet; onCreateView then starts the
 * category requests, so each LiveData result lands in an adapter that already exists. Tapping a
 * sticker asks the view model for its bitmap, which goes to OnChoosedPastePaperListener, while
 * SheetCallback keeps the pull icon and backdrop in step with the sheet's state.
 */
package com.valmevik.module_main.ui.fragment

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import app.util.ToastUtils as ToastUtil
import app.main.config.LoadState as RequestStatus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.PastePaperCategoryBean
import com.valmevik.module_main.ui.adapter.PastePaperMoreCategoryAdapter
import com.valmevik.module_main.ui.adapter.PastePaperPersonalCategoryAdapter
import com.valmevik.module_main.ui.adapter.PastePaperPersonalDetailsAdapter
import com.valmevik.module_main.viewmodel.PastePaperViewModel

/**
 * 贴纸的弹窗
 */
class PastePaperDialogFragment : AppCompatDialogFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the requests and observed data
     * belong to this dialog, not to the host activity.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(PastePaperViewModel::class.java)
    }

    /**
     * Assigned in initView, which onCreateDialog runs before initObserver; the observers use
     * these, so they must be set first.
     */
    private lateinit var moreAdapter: PastePaperMoreCategoryAdapter
    private lateinit var personalAdapter: PastePaperPersonalCategoryAdapter
    private lateinit var detailsAdapter: PastePaperPersonalDetailsAdapter

    companion object {

        fun newInstance(): PastePaperDialogFragment {
            return PastePaperDialogFragment()
        }
    }

    var listener: OnChoosedPastePaperListener? = null


    /**
     * Returns this so a caller can chain it onto newInstance(). While the listener is null, chosen
     * bitmaps are dropped.
     */
    fun setOnChoosedPastePaperListener(listener: OnChoosedPastePaperListener?): PastePaperDialogFragment {
        this.listener = listener
        return this
    }

    /**
     * Both are assigned in createBottomSheetDialog. The click handlers in initView read them only
     * when tapped, which is after they are set.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var mDialogBehavior: BottomSheetBehavior<View>


    /**
     * DialogFragment calls this before onCreateView, so adapters and observers exist before any
     * request fires. The layout is inflated with no parent because BottomSheetDialog supplies the
     * container.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.edit_paster_paper_layout, null)
        initView(rootView)
        initObserver()
        return createBottomSheetDialog(rootView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no layout given, super returns null and onViewCreated never runs, so loading starts here.
        mViewModel.requestPersonalCategory()
        // Asks only for page 1 of the more-categories grid; nothing here requests a later page.
        mViewModel.requestMoreCategory(1)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same two requests as onCreateView; this body runs only when a view is returned.
        mViewModel.requestPersonalCategory()
        mViewModel.requestMoreCategory(1)
    }

    private fun initObserver() {
        mViewModel.apply {
            // Marks the first category chosen and requests its details before handing the list to
            // the adapter, so the flag is already set when rows bind. An empty list selects
            // nothing and loads no details.
            personalCategoryData().observe(this@PastePaperDialogFragment, { categoryList ->
                val first: PastePaperCategoryBean.CategoryBean? =
                    categoryList.data.firstOrNull() //默认选择第一个
                first?.isChoosed = true
                first?.let { mViewModel.requestCategoryDetails(it.id) }
                personalAdapter.setNewData(categoryList.data)
            })
            moreCategoryData().observe(this@PastePaperDialogFragment, { list ->
                moreAdapter.setNewData(list.data)
            })
            personalDetailsData().observe(this@PastePaperDialogFragment, { list ->
                detailsAdapter.setNewData(list.data)
            })
            // Forwards the fetched bitmap; this handler does not dismiss, so the dialog stays open
            // after a sticker is chosen.
            pasteDrawableData().observe(this@PastePaperDialogFragment, { result ->
                listener?.onPaperChosen(result.bitmap)
            })
            // result.position is the index passed to collectCategory, and status goes in as a
            // payload so the adapter can redraw just that row. Only SUCCESS shows a toast; any
            // other status only refreshes the row.
            collectData().observe(this@PastePaperDialogFragment, { result ->
                moreAdapter.notifyItemChanged(result.position, result.status)
                if (result.status == RequestStatus.SUCCESS) {
                    ToastUtil.show(this@PastePaperDialogFragment.getString(R.string.tip_success_get))
                }
            })
        }

    }


    private fun initView(rootView: View) {
        val rvCategoryDetails: RecyclerView = rootView.findViewById(R.id.rvCategoryDetails)
        val rvCategory: RecyclerView = rootView.findViewById(R.id.rvCategory)
        val rvMoreCategory: RecyclerView = rootView.findViewById(R.id.rvMoreCategory)

        val rlCategory: RelativeLayout = rootView.findViewById(R.id.rlCategory)
        val ivCategory: ImageView = rootView.findViewById(R.id.ivCategory)
        val llCategory: LinearLayout = rootView.findViewById(R.id.llCategory)
        val rlMore: RelativeLayout = rootView.findViewById(R.id.rlMore)
        val rlDetails: RelativeLayout = rootView.findViewById(R.id.rlDetails)
        val ivDetails: ImageView = rootView.findViewById(R.id.ivDetails)
        val ivPull: ImageView = rootView.findViewById(R.id.ivPull)
        val rlMoreBac: RelativeLayout = rootView.findViewById(R.id.rlMoreBac)


        // Four stickers per row in the details grid, three categories per row in the more grid,
        // and a vertical list for personal categories.
        rvCategoryDetails.layoutManager = GridLayoutManager(context, 4)
        rvCategory.layoutManager = LinearLayoutManager(context)
        rvMoreCategory.layoutManager = GridLayoutManager(context, 3)
        personalAdapter = PastePaperPersonalCategoryAdapter()
        detailsAdapter = PastePaperPersonalDetailsAdapter()
        moreAdapter = PastePaperMoreCategoryAdapter()
        rvCategory.adapter = personalAdapter
        rvCategoryDetails.adapter = detailsAdapter
        rvMoreCategory.adapter = moreAdapter

        // rlCategory and rlDetails act as tabs: each shows its own panel and marker and hides the
        // other's.
        rlCategory.setOnClickListener(
            CategoryToggleListener(ivDetails, ivCategory, llCategory, rlMore))
        rlDetails.setOnClickListener {
            ivDetails.visibility = View.VISIBLE
            ivCategory.visibility = View.INVISIBLE
            llCategory.visibility = View.VISIBLE
            rlMore.visibility = View.INVISIBLE
            // Requesting again resets the selection, because the observer marks the first category
            // again and reloads its details.
            mViewModel.requestPersonalCategory()
        }

        ivPull.setOnClickListener {
            // Only these two states toggle; a tap while dragging, settling or hidden does nothing.
            when (mDialogBehavior.state) {
                BottomSheetBehavior.STATE_COLLAPSED -> mDialogBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                BottomSheetBehavior.STATE_EXPANDED -> mDialogBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        rlMoreBac.setOnClickListener {
            if (mDialogBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {

            }
            // The backdrop closes the whole dialog, whatever state the sheet is in.
            bottomSheetDialog.dismiss()
        }


        //个人标签去贴纸其簇
        personalAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: PastePaperCategoryBean.CategoryBean? = personalAdapter.getItem(position)
            //清除上一次的选择
            for (categoryBean: PastePaperCategoryBean.CategoryBean in personalAdapter.data) {
                // Clears every flag first so at most one category ends up marked chosen.
                categoryBean.isChoosed = false
            }
            if (item != null) {
                item.isChoosed = true
            }
            personalAdapter.notifyDataSetChanged()
            // Empties the grid at once so the previous category's stickers are not shown while the
            // new details load.
            detailsAdapter.data.clear()
            detailsAdapter.notifyDataSetChanged()
            item?.let { mViewModel.requestCategoryDetails(it.id) }
        }
        //点击贴纸
        detailsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = detailsAdapter.getItem(position)
            mViewModel.requestPasteBitmap(item!!)
        }
        //点击更多的点赞
        moreAdapter.setOnItemChildClickListener { adapter, view, position ->
            moreAdapter.getItem(position)?.apply {
                // Only items with hasCollected equal to 0 start a collect; the position is passed
                // so the result can refresh that one row.
                if (hasCollected != 0) return@apply
                mViewModel.collectCategory(id, position)
            }
        }
    }


    private fun createBottomSheetDialog(rootView: View): BottomSheetDialog {
        bottomSheetDialog = BottomSheetDialog(context!!, R.style.edit_sheetCustomDialogStyle)
        bottomSheetDialog.setContentView(rootView)
        val window = bottomSheetDialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.edit_dialog_bottom_animStyle)
        // The behavior belongs to the container that setContentView wraps rootView in, so this
        // lookup has to come after setContentView.
        val bsBehavior: BottomSheetBehavior<View> =
            BottomSheetBehavior.from(rootView.parent as View)
        // The collapsed sheet shows half of ScreenUtils.getScreenHeight(). For example, 2000 gives a peek of 1000.
        bsBehavior.peekHeight = ScreenUtils.getScreenHeight() / 2
        bsBehavior.addBottomSheetCallback(SheetCallback(bottomSheetDialog))
        // Kept so the ivPull handler can switch the sheet between collapsed and expanded.
        mDialogBehavior = bsBehavior
        return bottomSheetDialog
    }

    /**
     * Looks up the views through the dialog on each state change instead of holding them; the !!
     * relies on the layout containing rlMoreBac and ivPull. Expanded shows the backdrop and the
     * edit_not_can_pull icon, collapsed hides the backdrop and shows edit_can_pull, and any other
     * state leaves both as they are.
     */
    private class SheetCallback(private val dialog: BottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    val rlMoreBac = dialog.findViewById<RelativeLayout>(R.id.rlMoreBac)!!
                    rlMoreBac.visibility = View.INVISIBLE
                    val ivPull = dialog.findViewById<ImageView>(R.id.ivPull)!!
                    ivPull.setImageResource(R.drawable.edit_can_pull)
                }

                BottomSheetBehavior.STATE_EXPANDED -> {
                    val rlMoreBac = dialog.findViewById<RelativeLayout>(R.id.rlMoreBac)!!
                    rlMoreBac.visibility = View.VISIBLE
                    val ivPull = dialog.findViewById<ImageView>(R.id.ivPull)!!
                    ivPull.setImageResource(R.drawable.edit_not_can_pull)
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    /**
     * Mirrors the rlDetails handler in reverse, but issues no request, so the more grid keeps
     * whatever it last loaded.
     */
    private class CategoryToggleListener(
        private val ivDetails: ImageView,
        private val ivCategory: ImageView,
        private val llCategory: LinearLayout,
        private val rlMore: RelativeLayout
    ) :View.OnClickListener {

        override fun onClick(v: View?) {
            ivDetails.visibility = View.INVISIBLE
            ivCategory.visibility = View.VISIBLE
            llCategory.visibility = View.INVISIBLE
            rlMore.visibility = View.VISIBLE
        }
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda; the bitmap parameter is nullable and
     * is passed on unchecked from the view model's result.
     */
    fun interface OnChoosedPastePaperListener{
        fun onPaperChosen(bitmap: Bitmap?)
    }

}
