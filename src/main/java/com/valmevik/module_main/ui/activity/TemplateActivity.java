/*
 * Shows templates in a paged two-column grid and, when a remote template is picked, downloads its
 * JSON config and resources, then opens EditActivity on a local copy. initViews deletes cached
 * template files, sets up the adapter and refresh callbacks, and asks for page 1; observeViewModel
 * subscribes to four TemplateViewModel LiveData streams. A pick runs in this order:
 * downloadTemplate, then downloadResultLiveData parses the content and calls
 * downloadTemplateResources, then imageListLiveData maps downloaded URLs to local files, copies
 * the template folder to /temp, rewrites its paths and writes temp.json. currentConfig and
 * currentTemplateId carry state between these callbacks. A loading dialog stays open across all of
 * them until an observer dismisses it.
 */
package com.valmevik.module_main.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.common.util.SdkManager;
import app.download.DownloadEntity;
import com.app.main.util.FileUtils;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import app.util.EventUtils;
import app.util.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.TemplateBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.adapter.TemplateAdapter;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板页面
 */
public class TemplateActivity extends BaseActivity {

    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_book_title)
    public TextView tvBookTitle;
    @BindView(R2.id.rv_list)
    public RecyclerView rvList;
    @BindView(R2.id.ll_empty_view)
    public LinearLayout llEmptyView;
    @BindView(R2.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    public TemplateAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so onRefresh clears it in place and then
     * notifies the adapter.
     */
    public List<TemplateBean> templateList;
    public TemplateViewModel viewModel;
    /**
     * A local entry with id "0", put first on page 1. Picking it opens the editor with no
     * download.
     */
    public TemplateBean blankTemplate;
    /**
     * Created when a remote template is picked, filled by the download callbacks, and finally
     * serialized into temp.json.
     */
    public ConfigBean currentConfig;//当前模板配置
    public String currentTemplateId = "";//当前模板id
    /**
     * The next page to request. It starts at 1 and is advanced in the list observer when a
     * response arrives, not when a request is sent.
     */
    public int pageIndex = 1;//加载页码
    /**
     * The server's last page. Once pageIndex goes past it, load-more is switched off.
     */
    public int lastPage = 1;//总页数

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_template;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        observeViewModel();
        //清除线上缓存的模板
        File templateFile = new File(StorageUtils.getSubDir("/template"));
        // Only regular files directly inside /template are deleted. Subfolders and their contents
        // are kept.
        if (templateFile.exists() && templateFile.isDirectory()) {
            File[] files = templateFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
        //空白模板
        blankTemplate = new TemplateBean("0", "空白模板", "main_bg_base_template");
        //模板列表
        templateList = new ArrayList<>();
        adapter = new TemplateAdapter(this, templateList);
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new GridLayoutManager(this, 2));//设置两列模板
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex was already advanced by the observer, so this asks for the page after
                // the last one loaded.
                viewModel.requestTemplatePage(pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the list and paging before refetching means the blank template is
                // inserted once again, at the front, when page 1 arrives.
                templateList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                viewModel.requestTemplatePage(pageIndex);
            }
        });
        refreshLayout.setDragRate(2f);
        // The grid stays empty until templateListLiveData delivers this first page.
        viewModel.requestTemplatePage(pageIndex);
        adapter.setListener(bean -> {
            EventUtils.trackEventWithLabel("edit_template_click", "template_id=" + bean.getId());
            // Every id other than "0" must be numeric, because Integer.parseInt below throws on
            // anything else.
            if (!bean.getId().equals("0")) {
                currentConfig = new ConfigBean();
                currentTemplateId = bean.getId();
                currentConfig.setId(Integer.parseInt(currentTemplateId));
                currentConfig.setThumbnail(bean.getThumbnail());//模板缩略图
                currentConfig.setTitle(bean.getTitle());//模板标题
                //下载模板
                SdkManager.getInstance().showLoading(TemplateActivity.this, "模板加载中")
                        .setCancelable(false).setCanceledOnTouchOutside(false);
                // For id 12, the JSON is saved as 12.json under /template/12, and the result
                // arrives on downloadResultLiveData.
                viewModel.downloadTemplate(currentTemplateId + ".json", "/template/" + currentTemplateId, bean.getContent(), false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("EDIT_TYPE", 3);
                navigateTo(EditActivity.class, bundle);
            }
        });
    }

    @OnClick({R2.id.iv_back})
    public void onViewClicked() {
        SoundPlayer.getInstance().playClickSound();
        finish();
    }

    private void observeViewModel() {
        // Scoped to this activity, so the LiveData below is tied to its lifecycle.
        viewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        //模板列表数据
        viewModel.templateListLiveData.observe(this, bean -> {
            // Example: page 1 returns 10 items with last_page 3. The blank template makes it 11
            // added items, pageIndex becomes 2 and lastPage 3, so load-more stays on. After page 3
            // loads, pageIndex is 4, which is greater than 3, so there is no more data.
            if (bean.getData() != null && bean.getData().size() > 0) {
                List<TemplateBean> data = bean.getData();
                if (pageIndex == 1) {
                    data.add(0, blankTemplate);
                }
                pageIndex++;
                lastPage = bean.getLast_page();
                adapter.addData(data);
            } else {
                // An empty first page still shows the blank template and moves pageIndex to 2, and
                // with lastPage at 1 loading stops. An empty later page leaves pageIndex
                // unchanged, so the next load-more asks for the same page again.
                if (pageIndex == 1) {
                    adapter.addData(blankTemplate);
                    pageIndex++;
                }
            }
            // Called on every response, including load-more ones.
            refreshLayout.finishRefresh(500);
            if (pageIndex > lastPage) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        });
        //JSON下载结果
        viewModel.downloadResultLiveData.observe(this, entity -> {
            // Only status 0 counts as success; any other status ends the flow with the dismiss and
            // toast below.
            if (entity.status == 0) {
                try {
                    //JSON数据效验
                    String json = FileUtils.readText(entity.file.getAbsolutePath());
                    // Any read or parse failure falls to the catch. Like every failure branch
                    // here, it calls SdkManager.dismiss() and shows the retry toast.
                    ConfigBean.ContentBean content = new Gson().fromJson(json, ConfigBean.ContentBean.class);
                    //字体名称改用字体文件的后缀
                    if (content.getViews() != null && content.getViews().size() > 0) {
                        // For text views (type 0), the font name loses its own extension and takes
                        // the extension of the file named in text_url. For example, "a.ttf" with a
                        // text_url ending in "b.otf" becomes "a.otf".
                        for (ConfigBean.ContentBean.ViewsBean view : content.getViews()) {
                            if (view.getType() == 0) {//文字
                                view.setText_font(StorageUtils.stripExtension(view.getText_font())
                                        + StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(view.getText_url())));
                            }
                        }
                    }
                    // The parsed content is stored on currentConfig so the resource observer can
                    // read it back later.
                    currentConfig.setContent(content);
                    //字体下载
                    SdkManager.getInstance().setMessage("字体加载中");
                    // The folder name comes from the JSON's parent folder, which is the template
                    // id here, so the resources land next to the JSON.
                    viewModel.downloadTemplateResources(currentConfig, "/template/" + entity.file.getParentFile().getName(), true);
                } catch (Exception e) {//格式错误,模板出现问题
                    SdkManager.getInstance().dismiss();
                    ToastUtils.show("资源下载失败,请重试");
                }
            } else {
                SdkManager.getInstance().dismiss();
                ToastUtils.show("资源下载失败,请重试");
            }
        });
        //下载任务信息
        viewModel.messageLiveData.observe(this, msg -> SdkManager.getInstance().setMessage(msg));
        //字体&图片下载结果
        viewModel.imageListLiveData.observe(this, list -> {
            // A null list is treated as a failed resource download.
            if (list != null) {
                // currentConfig is only set when a remote template is picked.
                if (currentConfig != null) {
                    //临时目录、模板目录及临时json路径
                    String tempPath = StorageUtils.getSubDir("/temp");
                    // This must be the same folder the files were saved into, because this exact
                    // string is replaced in the serialized JSON below.
                    String templatePath = StorageUtils.getSubDir("/template") + "/" + currentTemplateId;
                    String tempJsonPath = tempPath + "/temp.json";
                    ConfigBean.ContentBean content = currentConfig.getContent();
                    if (currentConfig.getContent() != null) {
                        //设置模板缩略图
                        for (DownloadEntity entity : list) {
                            // URLs are matched by exact string equality, and the first matching
                            // download wins.
                            if (entity.url.equals(currentConfig.getThumbnail())) {
                                currentConfig.setLocalThumb(entity.file.getAbsolutePath());
                                break;
                            }
                        }
                        //设置背景图片
                        if (!TextUtils.isEmpty(content.getImage_url())) {
                            for (DownloadEntity entity : list) {
                                if (entity.url.equals(content.getImage_url())) {
                                    content.setLocalFilePath(entity.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                        //设置叠加背景图片
                        if (content.getBgViews() != null && content.getBgViews().size() > 0) {
                            for (ConfigBean.ContentBean.ViewsBean viewsBean : content.getBgViews()) {
                                for (DownloadEntity entity : list) {
                                    if (entity.url.equals(viewsBean.getImage_url())) {
                                        viewsBean.setLocalFilePath(entity.file.getAbsolutePath());
                                        break;
                                    }
                                }
                            }
                        }
                        //设置图片、文字
                        if (content.getViews() != null) {
                            for (ConfigBean.ContentBean.ViewsBean viewsBean : content.getViews()) {
                                for (DownloadEntity entity : list) {
                                    // Type 0 matches on text_url and types 1 and 4 on image_url.
                                    // Other types get no single local file here.
                                    if (viewsBean.getType() == 0) {
                                        if (entity.url.equals(viewsBean.getText_url())) {
                                            viewsBean.setLocalFilePath(entity.file.getAbsolutePath());
                                            break;
                                        }
                                    } else if (viewsBean.getType() == 1 || viewsBean.getType() == 4) {
                                        if (entity.url.equals(viewsBean.getImage_url())) {
                                            viewsBean.setLocalFilePath(entity.file.getAbsolutePath());
                                            break;
                                        }
                                    }
                                }
                                // For type 2, each brush URL that has a download becomes a local
                                // path, in the same order. URLs with no download are dropped, so
                                // localBrushPics can be shorter than brushPics.
                                if (viewsBean.getType() == 2) {
                                    List<String> paths = viewsBean.getBrushPics() == null ? new ArrayList<>() : viewsBean.getBrushPics();
                                    List<String> filePaths = new ArrayList<>();
                                    for (String path : paths) {
                                        for (DownloadEntity entity : list) {
                                            if (entity.url.equals(path)) {
                                                filePaths.add(entity.file.getAbsolutePath());
                                                break;
                                            }
                                        }
                                    }
                                    viewsBean.setLocalBrushPics(filePaths);
                                }
                            }
                        }
                        // The copy result is checked together with the JSON write below.
                        boolean copied = StorageUtils.copyDirContents(templatePath, tempPath);
                        currentConfig.setLocalThumb("");
                        String json = new Gson().toJson(currentConfig);
                        // Replaces every occurrence of the template folder path, so "<template
                        // dir>/12/a.png" becomes "<temp dir>/a.png" and points at the copy.
                        json = json.replace(templatePath, tempPath);
                        // The editor opens with EDIT_TYPE 1 only if both the write and the copy
                        // succeeded. Otherwise clearTemplateCache() runs and no toast is shown.
                        if (StorageUtils.writeStringToPath(json, tempJsonPath) && copied) {
                            //跳转自定义布局页
                            Bundle bundle = new Bundle();
                            bundle.putString("JSON_PATH", tempJsonPath);
                            bundle.putInt("EDIT_TYPE", 1);
                            navigateTo(EditActivity.class, bundle);
                            markTemplateCopied();
                        } else {
                            clearTemplateCache();
                        }
                        // The dialog is closed on both outcomes.
                        SdkManager.getInstance().dismiss();
                    } else {
                        SdkManager.getInstance().dismiss();
                        ToastUtils.show("资源下载失败,请重试");
                    }
                } else {
                    SdkManager.getInstance().dismiss();
                    ToastUtils.show("资源下载失败,请重试");
                }
            } else {
                SdkManager.getInstance().dismiss();
                ToastUtils.show("资源下载失败,请重试");
            }
        });
    }

}
