/*
 * Collects the settings for a new journal book and posts them to the books endpoint: a name, a
 * public or private type, a cover and a default flag. initView reads the cached cover list from
 * Hawk, finds the views, applies the defaults and wires the row handlers. The name row opens
 * BookNameDialog, whose callback returns through setBookName. The cover and skin rows start
 * ChooseBookCoverActivity with the current index, and selectCover is the public entry point for
 * applying a picked cover id. A successful submit closes the dialog and posts a BOOKS_CHANGED
 * event.
 */
package app.dialog3;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ClickUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.network.JsonCallback;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;
import app.event.EventMessage;
import app.common.util.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.ui.activity.ChooseBookCoverActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class NewBookDialog extends BaseDialog {
    public Context context;

    public ImageView dismissButton;
    public RelativeLayout coverLayout;
    public RelativeLayout nameLayout;
    public RelativeLayout skinLayout;
    public RadioButton publicRadio;
    public RadioButton privateRadio;
    public CheckBox defaultCheckBox;
    public TextView confirmView;

    public ImageView coverImage;
    public TextView bookNameText;
    public TextView bookNameNoteText;
    public TextView skinText;

    /**
     * Current book name; setBookName keeps it in step with both name labels, and submitBook sends
     * it as "name".
     */
    public String bookName;
    // sent as "type": 1 = public, 2 = private
    public int privacy;
    /**
     * Sent as "is_default": 1 while the check box is ticked, otherwise 0.
     */
    public int isDefault;
    /**
     * Position in coverList of the selected cover. It is passed to ChooseBookCoverActivity, and
     * submitBook uses it to read the cover's content, title and id.
     */
    public int coverIndex;
    public RoundedCornersTransformation cornersTransformation;

    public ShouZhangBookCoverListBean coverListBean;
    /**
     * initView only assigns this when the cached list holds at least one cover. loadCover,
     * submitBook and selectCover all do nothing while it is null.
     */
    public List<ShouZhangBookCoverBean> coverList;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_new_shouzhang_book;
    }

    @Override
    public void initView() {
        // Hawk returns null when nothing is stored under this key, and the check below handles
        // that case.
        coverListBean = Hawk.get("shouzhang_book_cover_list");
        if (coverListBean != null && coverListBean.getData() != null && coverListBean.getData().size() > 0) {
            coverList = coverListBean.getData();
        }
        dismissButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        coverLayout = getContentView().findViewById(R.id.rl_cover);
        nameLayout = getContentView().findViewById(R.id.rl_shouzhang_book_name);
        skinLayout = getContentView().findViewById(R.id.rl_choose_skin);
        privateRadio = getContentView().findViewById(R.id.rb_private);
        publicRadio = getContentView().findViewById(R.id.rb_public);
        defaultCheckBox = getContentView().findViewById(R.id.cb_default);
        confirmView = getContentView().findViewById(R.id.tv_confirm);

        coverImage = getContentView().findViewById(R.id.iv_cover);
        bookNameText = getContentView().findViewById(R.id.tv_shouzhang_book_name);
        bookNameNoteText = getContentView().findViewById(R.id.tv_shouzhang_book_name_note);
        skinText = getContentView().findViewById(R.id.tv_choose_skin);

        // Defaults applied on each initView: public type, cover 0 and not default. setBookName
        // also pushes the name to both labels.
        bookName = "我的公开手帐本";
        privacy = 1;
        coverIndex = 0;
        isDefault = 0;
        setBookName("我的公开手帐本");
        // When no cover list was cached, loadCover does nothing and the cover image and title keep
        // what the layout shows.
        loadCover(coverIndex);

        // These calls run before the check listeners below are attached, so they only set the
        // visuals. The privacy and isDefault values above are chosen to match.
        publicRadio.setChecked(true);
        defaultCheckBox.setChecked(false);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });
        // Starts the cover picker only when a network is available; otherwise a toast is shown.
        // The current index goes along as the "coverIndex" extra.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playClickSound();
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(context, ChooseBookCoverActivity.class);
                    intent.putExtra("coverIndex", coverIndex);
                    context.startActivity(intent);
                } else {
                    ToastUtils.show("请检查网络设置～");
                }
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playClickSound();
                // BookNameDialog is prefilled with the current name, and its onNameChanged result
                // goes through setBookName.
                new BookNameDialog().withContext(context).setName(bookName).setListener(new BookNameDialog.BookNameListener() {
                    @Override
                    public void onNameChanged(String name) {
                        setBookName(name);
                    }
                }).show();
            }
        });
        // Behaves the same as the cover row: it opens ChooseBookCoverActivity with the current
        // index, or shows the toast when offline.
        skinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playClickSound();
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(context, ChooseBookCoverActivity.class);
                    intent.putExtra("coverIndex", coverIndex);
                    context.startActivity(intent);
                } else {
                    ToastUtils.show("请检查网络设置～");
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.filterClick(v);
                SoundPlayer.getInstance().playClickSound();
                submitBook();
            }
        });
        // If the two radios uncheck each other, a switch fires both listeners, and both give the
        // same value. Choosing private yields 2 from this one (true) and 2 from the public one
        // (false).
        privateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacy = isChecked ? 2 : 1;
            }
        });
        publicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacy = isChecked ? 1 : 2;
            }
        });
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault = isChecked ? 1 : 0;
            }
        });
    }

    /**
     * Shows the title of the cover at index in skinText. Its thumbnail, passed through
     * ApiServiceFactory.createApiService, is loaded by Glide with the default book cover as
     * placeholder and error image. index must lie within coverList; initView passes 0, which a
     * non-empty list allows.
     */
    public void loadCover(int index) {
        if (coverList != null) {
            ShouZhangBookCoverBean bean = coverList.get(index);
            skinText.setText(bean.getTitle());
            Glide.with(context).load(ApiServiceFactory.createApiService(bean.getThumbnail()))
                    .apply(new RequestOptions()
                            .error(R.drawable.main_default_book_cover)
                            .placeholder(R.drawable.main_default_book_cover))
                    .into(coverImage);
        }
    }

    /**
     * Returns silently without a list, because the cover fields come from
     * coverList.get(coverIndex). With the defaults the request carries type "1", is_default "0"
     * and the content, title and id of cover 0.
     */
    private void submitBook() {
        if (coverList == null || coverList.size() == 0) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("name", bookName);
        // The int fields are turned into strings by concatenating them with "".
        param.put("type", privacy + "");
        param.put("cover", coverList.get(coverIndex).getContent());
        param.put("cover_name", coverList.get(coverIndex).getTitle());
        param.put("cover_id", coverList.get(coverIndex).getId());
        param.put("is_default", isDefault + "");
        // Tagged with this dialog so OkGo can cancel the request by tag. On error only the base
        // callback runs, and the dialog stays open.
        OkGo.<EmptyBean>post("https://api.example/journal/books")
                .tag(this)
                .headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(param, EmptyBean.class) {
                    @Override
                    public void onError(Response<EmptyBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        super.onSuccess(response);
                        // Closes the dialog first, then tells subscribers that the book list
                        // changed.
                        NewBookDialog.this.dismiss();
                        EventBus.getDefault().post(new EventMessage(EventMessage.BOOKS_CHANGED));
                    }
                });
    }

    /**
     * Stores the context before calling init, because the handlers, loadCover and selectCover read
     * this field. The corner transformation uses 5, 17, 17 and 5 dp, converted to pixels for this
     * context. Returns this for chaining.
     */
    public NewBookDialog attach(Context context) {
        this.context = context;
        init(context);
        cornersTransformation = new RoundedCornersTransformation(QMUIDisplayHelper.dp2px(this.context, 5), QMUIDisplayHelper.dp2px(this.context, 17),
                QMUIDisplayHelper.dp2px(this.context, 17), QMUIDisplayHelper.dp2px(this.context, 5));
        return this;
    }

    /**
     * Writes one name into the title label, the note label and the field submitted as "name".
     * initView must already have found the views.
     */
    public void setBookName(String name) {
        bookNameText.setText(name);
        bookNameNoteText.setText(name);
        bookName = name;
    }

    /**
     * Searches linearly by cover id, so coverId must be non-null because equals is called on it. A
     * match updates the index, the title and the thumbnail; this Glide call sets no placeholder or
     * error image. The loop keeps going, so with duplicate ids the last match wins, and with no
     * match nothing changes.
     */
    public void selectCover(String coverId) {
        if (coverList != null) {
            for (int i = 0; i < coverList.size(); i++) {
                if (coverId.equals(coverList.get(i).getId())) {
                    coverIndex = i;
                    skinText.setText(coverList.get(i).getTitle());
                    Glide.with(context).load(ApiServiceFactory.createApiService(coverList.get(i).getThumbnail())).into(coverImage);
                }
            }
        }
    }
}
