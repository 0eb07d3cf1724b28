/*
 * Supplies a fragment layout and caches views found by id until the view is destroyed.
 */
package com.valmevik.module_main.ui.fragment

import android.view.View
import com.valmevik.module_common.base.BaseFragment
import com.valmevik.module_main.R
import java.util.HashMap

class MaterialManagmentTempleteFragment : BaseFragment() {

    override fun getLayoutResID(): Int = R.layout.material_managment_templete_fragment

    override fun initView() {
        initViewModel()
    }
    private fun initViewModel() {

    }

    override fun loadData() {

    }

    private var viewCache : HashMap<Int,View>? = null

    fun findCachedView(id :Int):View?{
        // Creates the map on first lookup.
        var cacheView = viewCache ?: HashMap<Int,View>().also { viewCache = it }
        var view = cacheView[id]
        // Misses fall back to findViewById; null results, as when getView() is null, are not
        // cached, so later calls retry.
        if(view == null){
            view = getView()?.findViewById(id)
            view?.let{ cacheView[id] = it }
        }
        return view
    }

    fun clearViewCache(){
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps entries from pointing at the destroyed hierarchy's views.
        clearViewCache()
    }

}
