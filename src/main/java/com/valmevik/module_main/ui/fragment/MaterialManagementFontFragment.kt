/*
 * Shows the font files supplied by FontViewModel's fontFiles LiveData as a list of selectable
 * rows, wrapping each File in a LocalFont, and shows an empty-state layout when there are none.
 * Tapping a row flips its selection, deleteSelect removes every selected font from disk and from
 * the list, and the adapter's per-row delete callback removes a single font the same way.
 * updateStatus switches the adapter into or out of delete mode.
 */
package com.valmevik.module_main.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.valmevik.module_common.base.BaseFragment
import com.valmevik.module_main.R
import com.valmevik.module_main.bean.LocalFont
import com.valmevik.module_main.ui.adapter.MaterialFontListAdapter
import com.valmevik.module_main.viewmodel.FontViewModel
import java.io.File

/**
 * @describe 自定义字体
 */
class MaterialManagementFontFragment : BaseFragment() {

    private var isDataEmpty: Boolean = false

    private val fontViewModel by lazy {
        ViewModelProvider(this).get(FontViewModel::class.java)
    }

    private val mAdapter by lazy {
        MaterialFontListAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_material_management_font
    }

    override fun initViews() {

    }

    override fun initData() {
        fontViewModel.fontFiles.observe(this, Observer<Array<File>?> { files ->
            if (files != null && files.isNotEmpty()) {
                // One LocalFont per file, kept in array order, with capacity preset to the array
                // length.
                val list = ArrayList<LocalFont>(files.size).apply {
                    for (file in files) {
                        add(LocalFont(file))
                    }
                }
                mAdapter.setNewData(list)
                showEmpty(false)
                isDataEmpty = false
            } else {
                showEmpty(true)
                isDataEmpty = true
            }
        })
        // The toggled isSelected flag is what deleteSelect later reads; notifyItemChanged redraws
        // only the tapped row.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.getItem(position)?.let {
                it.isSelected = !it.isSelected
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    fun deleteSelect() {
        var list = mAdapter.data
        // Walks from the last index down so a removal never shifts items not yet visited; e.g.
        // with items 1 and 3 selected, 3 goes first and 1 still sits at index 1 for
        // notifyItemRemoved.
        var i = list.size - 1
        while (i >= 0) {
            val item = list[i]
            if (item.isSelected) {
                // The font file is deleted from disk before its row leaves the list.
                FileUtils.delete(item.fontFile)
                list.remove(item)
                mAdapter.notifyItemRemoved(i)
            }
            i--
        }
        // After the loop, the empty view appears only if nothing is left.
        showEmpty(list.isEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.mRvList).run {
            adapter = mAdapter
        }
        mAdapter.setOnFontOperationListener(object : MaterialFontListAdapter.FontOperationListener {

            override fun onDelete(position: Int) {
                // The item is read by position before removal, because remove drops it from the
                // data.
                FileUtils.delete(mAdapter.data[position].fontFile)
                mAdapter.remove(position)
                showEmpty(mAdapter.data.size == 0)
            }
        })
        // Only starts the load; the rows arrive through the fontFiles observer registered in
        // initData.
        fontViewModel.loadFontFiles()
    }

    private fun showEmpty(isEmpty: Boolean) {
        // requireView throws if called while the fragment has no view.
        requireView().findViewById<LinearLayout>(R.id.ll_empty_view).run {
            visibility = if (isEmpty) View.VISIBLE else View.GONE

        }
    }

    fun updateStatus(isEditMode: Boolean) {
        mAdapter.setDeleteMode(isEditMode)
    }
}
