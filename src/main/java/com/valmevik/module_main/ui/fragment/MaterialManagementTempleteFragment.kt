/*
 * Shows local templates from TemplateViewModel's localTemplatesLiveData in a two-column grid,
 * reusing the list pattern of the font screen. Each template's localName is treated as a file
 * path, so deleting a template removes that file from disk as well as removing its cell.
 * deleteSelect handles all cells whose selection was toggled by a tap, the adapter's delete
 * callback handles one cell, and both refresh the empty-state layout. updateStatus passes the
 * edit-mode flag to the adapter.
 */
package com.valmevik.module_main.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.util.FileUtils
import com.valmevik.module_common.base.BaseFragment
import com.valmevik.module_main.R
import com.valmevik.module_main.ui.adapter.MaterialManagementTemplateListAdapter
import com.valmevik.module_main.viewmodel.TemplateViewModel
import java.io.File

/**
 * @describe 模板
 */
class MaterialManagementTempleteFragment : BaseFragment() {

    private var isDataEmpty: Boolean = false


    private val templateViewModel by lazy {
        ViewModelProvider(this).get(TemplateViewModel::class.java)
    }

    private val mLocalTemplateAdapter by lazy {
        MaterialManagementTemplateListAdapter()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_material_management_templete
    }

    override fun initViews() {

    }

    override fun initData() {
        // The template list is handed to the adapter unchanged; a null or empty list only shows
        // the empty view.
        templateViewModel.localTemplatesLiveData.observe(this, Observer { templates ->
            if (null != templates && templates.isNotEmpty()) {
                mLocalTemplateAdapter.setNewData(templates)
                showEmptyUI(false)
                isDataEmpty = false
            } else {
                showEmptyUI(true)
                isDataEmpty = true
            }
        })
        // Tapping a cell flips its isSelected flag for deleteSelect and redraws only that cell.
        mLocalTemplateAdapter.setOnItemClickListener { adapter, view, position ->
            mLocalTemplateAdapter.getItem(position)?.let {
                it.isSelected = !it.isSelected
                mLocalTemplateAdapter.notifyItemChanged(position)
            }
        }
        // Called after the observer is registered, so the loaded result is delivered to it.
        templateViewModel.loadLocalTemplates()
    }

    fun deleteSelect() {
        var list = mLocalTemplateAdapter.data
        // Iterates backwards so removing an item keeps the indices of earlier items valid for
        // notifyItemRemoved.
        var i = list.size - 1
        while (i >= 0) {
            val item = list[i]
            if (item.isSelected) {
                // localName is used directly as the path of the template file to delete.
                FileUtils.delete(File(item.localName))
                list.remove(item)
                mLocalTemplateAdapter.notifyItemRemoved(i)
            }
            i--
        }
        showEmptyUI(list.isEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_list).run {
            adapter = mLocalTemplateAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rv_list).run {
            // Two cells per row.
            layoutManager = GridLayoutManager(this@MaterialManagementTempleteFragment.context, 2)
        }
        mLocalTemplateAdapter.setOnTemplateOperationListener(object : MaterialManagementTemplateListAdapter.TemplateOperationListener {

            override fun onDelete(position: Int) {
                // The path is read before remove, which drops the item from the data.
                val path = mLocalTemplateAdapter.data[position].localName
                FileUtils.delete(File(path))
                mLocalTemplateAdapter.remove(position)
                // Shows the empty view once the last template is gone.
                showEmptyUI(mLocalTemplateAdapter.data.size == 0)

            }
        })

    }

    private fun showEmptyUI(isEmpty: Boolean) {
        // Toggles between VISIBLE and GONE, so a hidden empty view takes no layout space.
        requireView().findViewById<LinearLayout>(R.id.ll_empty_view).run {
            visibility = if (isEmpty) View.VISIBLE else View.GONE


        }
    }

    fun updateStatus(isEditMode: Boolean) {
        // Only forwards the flag; the adapter decides how rows change in delete mode.
        mLocalTemplateAdapter.setDeleteMode(isEditMode)
    }
}
