/*
 * Shows and edits the settings of one journal book (name, cover, public or private type and
 * default flag), then saves them with a PUT or removes the book with a DELETE. setContext stores
 * the context and builds the dialog, and initView looks up the views, reads the cached cover list
 * from Hawk and wires the listeners. bindBook then copies a book's values into the fields and
 * views. The fields bookName, bookType, defaultFlag and coverIndex hold the state that listeners
 * and child dialogs change and requestSaveBook sends. Both requests close the dialog and post
 * BOOKS_CHANGED on success.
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

import app.common.util.RoundedCornersTransformation;
import app.dialog2.BaseDialog;
import app.event.EventMessage;
import app.network.JsonCallback;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;
import app.util.ClickUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.ui.activity.ChooseBookCoverActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * explain: 手帐本设置
 **/

public class BookSettingDialog extends BaseDialog {

    public Context context;

    public ImageView closeButton;
    public RelativeLayout coverLayout;
    public RelativeLayout nameLayout;
    public RelativeLayout skinLayout;
    public RadioButton privateRadio;
    public RadioButton publicRadio;
    public CheckBox defaultCheck;
    public ImageView deleteIcon;
    public TextView confirmText;
    public TextView nameText;
    public TextView nameNoteText;
    public ImageView coverImage;
    public TextView skinText;

    /**
     * Book being edited; its id builds both request URLs, so bindBook must run before a save or
     * delete.
     */
    public ShouZhangBookBean book;
    public String bookName;
    /**
     * 1 means public and 2 private, following the mapping used by the two radio listeners and
     * setTypeRadio.
     */
    public int bookType;
    /**
     * 1 when the book is the default, 0 otherwise; sent as is_default.
     */
    public int defaultFlag;
    /**
     * Position in covers of the selected cover, used to pick the cover fields when saving; it
     * keeps its previous value (0 at first) until selectCover finds a match.
     */
    public int coverIndex;

    public ShouZhangBookCoverListBean coverList;
    /**
     * Null unless the cached cover list has at least one entry; while it is null, selectCover does
     * nothing and requestSaveBook sends nothing.
     */
    public List<ShouZhangBookCoverBean> covers;
    public RoundedCornersTransformation cornersTransformation;

    /**
     * Sends a request to this book's id with the ApiVersion 2 header and an empty parameter map.
     * On success the dialog closes and EventMessage.BOOKS_CHANGED is posted.
     */
    private void requestDeleteBook() {
        HashMap<String, String> params = new HashMap<>();

        // 执行请求
        OkGo.<EmptyBean>delete("https://api.app.example/journal/books/" + book.getId())
                .tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
            @Override
            public void onError(Response<EmptyBean> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<EmptyBean> response) {
                super.onSuccess(response);
                dismiss();
                // A save also posts BOOKS_CHANGED, so listeners cannot tell a delete from a save by the
                // code alone.
                EventBus.getDefault().post(new EventMessage(EventMessage.BOOKS_CHANGED));
            }
        });
    }

    private void requestSaveBook() {
        // Without covers no cover fields can be filled, so the save returns with no request and no
        // message, and the dialog stays open.
        if (null == covers || covers.size() == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", bookName);
        params.put("type", bookType + "");
        // Content, title and id all come from the same entry covers[coverIndex]; for example,
        // coverIndex 2 sends the third cached cover. Type and default flag go out as strings such
        // as "1".
        params.put("cover", covers.get(coverIndex).getContent());
        params.put("cover_name", covers.get(coverIndex).getTitle());
        params.put("cover_id", covers.get(coverIndex).getId());
        params.put("is_default", defaultFlag + "");

        // 执行请求
        OkGo.<EmptyBean>put("https://api.app.example/journal/books/" + book.getId())
                .tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
            @Override
            public void onError(Response<EmptyBean> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<EmptyBean> response) {
                super.onSuccess(response);
                dismiss();
                EventBus.getDefault().post(new EventMessage(EventMessage.BOOKS_CHANGED));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_shouzhang_book_setting;
    }

    @Override
    public void initView() {
        closeButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        coverLayout = getContentView().findViewById(R.id.rl_cover);
        nameLayout = getContentView().findViewById(R.id.rl_shouzhang_book_name);
        skinLayout = getContentView().findViewById(R.id.rl_choose_skin);
        privateRadio = getContentView().findViewById(R.id.rb_private);
        publicRadio = getContentView().findViewById(R.id.rb_public);
        defaultCheck = getContentView().findViewById(R.id.cb_default);
        deleteIcon = getContentView().findViewById(R.id.iv_delete);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        nameText = getContentView().findViewById(R.id.tv_shouzhang_book_name);
        nameNoteText = getContentView().findViewById(R.id.tv_shouzhang_book_name_note);
        coverImage = getContentView().findViewById(R.id.iv_cover);
        skinText = getContentView().findViewById(R.id.tv_choose_skin);
        // The cover list comes from the Hawk store under this key; if it is absent or has no data,
        // covers stays null.
        coverList = Hawk.get("shouzhang_book_cover_list");
        if (null != coverList && null != coverList.getData() && coverList.getData().size() > 0) {
            covers = coverList.getData();
        }
        // 关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onClick(v);
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });

        // 选择封面
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onClick(v);
                SoundPlayer.getInstance().playClickSound();
                // The cover chooser opens with the current coverIndex only when the device is
                // online; skinLayout gets the same handler below.
                if (NetworkUtils.isConnected()) {
                    Intent intent = new Intent(getContext(BookSettingDialog.this), ChooseBookCoverActivity.class);
                    intent.putExtra("coverIndex", BookSettingDialog.getCoverIndex(BookSettingDialog.this));
                    getContext(BookSettingDialog.this).startActivity(intent);
                } else {
                    ToastUtils.show("请检查网络设置～");
                }
            }
        });
        // 选择名称
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onClick(v);
                SoundPlayer.getInstance().playClickSound();
                // 显示名称修改界面
                new BookNameDialog()
                        .withContext(getContext(BookSettingDialog.this))
                        .setName(getBookName(BookSettingDialog.this))
                        .setListener(new BookNameDialog.BookNameListener() {
                            @Override
                            public void onNameChanged(String name) {
                                // The name returned by BookNameDialog goes through setBookName,
                                // which updates both name views and bookName; nothing is sent
                                // until confirm.
                                setBookName(BookSettingDialog.this, name);
                            }
                        })
                        .show();
            }
        });

        // 选择封面
        skinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onClick(v);
                SoundPlayer.getInstance().playClickSound();
                if (NetworkUtils.isConnected()) {
                    Intent intent = new Intent(getContext(BookSettingDialog.this), ChooseBookCoverActivity.class);
                    intent.putExtra("coverIndex", BookSettingDialog.getCoverIndex(BookSettingDialog.this));
                    getContext(BookSettingDialog.this).startActivity(intent);
                } else {
                    ToastUtils.show("请检查网络设置～");
                }
            }
        });
        // 选择公开/私密
        privateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two radios keep bookType in step. Checking private gives 2 and unchecking it
                // gives 1, and publicRadio mirrors this, so whichever listener fires last leaves
                // the same value.
                if (isChecked) {
                    setBookType(BookSettingDialog.this, 2);
                } else {
                    setBookType(BookSettingDialog.this, 1);
                }
            }
        });
        publicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setBookType(BookSettingDialog.this, 1);
                } else {
                    setBookType(BookSettingDialog.this, 2);
                }
            }
        });
        // 设为默认
        defaultCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setDefaultFlag(BookSettingDialog.this, 1);
                } else {
                    setDefaultFlag(BookSettingDialog.this, 0);
                }
            }
        });
        // 删除
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a second confirmation; only onConfirm sends the DELETE, and
                // cancelling does nothing.
                new OptionWithNoteDialog()
                        .attach(getContext(BookSettingDialog.this))
                        .setTitle("提示")
                        .setContent("删除手帐本无法找回哦，你确定要删除吗？")
                        .setCancelText("再想想")
                        .setConfirmText("删吧")
                        .setListener(new OptionWithNoteDialog.OptionWithNoteListener() {
                            @Override
                            public void onConfirm() {
                                BookSettingDialog.removeBook(BookSettingDialog.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });
        // 确定
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onClick(v);
                SoundPlayer.getInstance().playClickSound();
                // Saving goes through requestSaveBook; the dialog closes only after a successful
                // response.
                saveBook(BookSettingDialog.this);
            }
        });
    }

    /**
     * Must be called first: it stores the context used by Glide and the child dialogs, and calls
     * init. The four dp values are converted to pixels for this context.
     */
    public BookSettingDialog setContext(Context context) {
        this.context = context;
        init(context);
        cornersTransformation = new RoundedCornersTransformation(
                com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this.context, 5),
                com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this.context, 17),
                com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this.context, 17),
                com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this.context, 5));
        return this;
    }

    /**
     * Copies the book's values into state and views through the setters below. It uses views from
     * initView and the context from setContext, so it belongs after setContext. When the checked
     * state changes, setTypeRadio and setDefaultCheck fire the check listeners, which write
     * matching values again.
     */
    public BookSettingDialog bindBook(ShouZhangBookBean book) {
        this.book = book;
        selectCover(book.getCover_id());
        setNameText(book.getName());
        setTypeRadio(book.getType());
        setDefaultCheck(book.getIs_default());
        return this;
    }

    /**
     * Scans every cover without stopping, so if several ids match, the last one wins. The match's
     * title goes to skinText and its thumbnail is loaded into coverImage, with the default cover
     * drawable as placeholder and on error. If nothing matches, coverIndex and the views stay as
     * they were.
     */
    public void selectCover(String coverId) {
        if (null != covers) {
            for (int i = 0; i < covers.size(); i++) {
                if (coverId.equals(covers.get(i).getId())) {
                    coverIndex = i;
                    skinText.setText(covers.get(i).getTitle());
                    com.bumptech.glide.Glide.with(context)
                            .load(ApiServiceFactory.createApiService(covers.get(i).getThumbnail()))
                            .apply(new com.bumptech.glide.request.RequestOptions()
                                    .error(R.drawable.main_default_book_cover)
                                    .placeholder(R.drawable.main_default_book_cover))
                            .into(coverImage);
                }
            }
        }
    }

    /**
     * Used by the BookNameDialog listener; besides the views, it updates bookName, which a later
     * save sends.
     */
    public static void setBookName(BookSettingDialog dialog, String name) {
        dialog.setNameText(name);
    }

    /**
     * Writes only the field and leaves the radios untouched, unlike setTypeRadio.
     */
    public static void setBookType(BookSettingDialog dialog, int type) {
        dialog.bookType = type;
    }

    /**
     * Both text views get the same name, and bookName keeps it for the save request.
     */
    private void setNameText(String name) {
        nameText.setText(name);
        nameNoteText.setText(name);
        bookName = name;
    }

    /**
     * Any value other than 1 is shown as private. For example, type 0 sets bookType to 0, and if
     * privateRadio was not already checked, its listener then overwrites bookType with 2.
     */
    private void setTypeRadio(int type) {
        bookType = type;
        if (type == 1) {
            publicRadio.setChecked(true);
            privateRadio.setChecked(false);
        } else {
            publicRadio.setChecked(false);
            privateRadio.setChecked(true);
        }
    }

    /**
     * Only 1 checks the box; any other value unchecks it.
     */
    private void setDefaultCheck(int isDefault) {
        defaultFlag = isDefault;
        if (defaultFlag == 1) {
            defaultCheck.setChecked(true);
        } else {
            defaultCheck.setChecked(false);
        }
    }

    public static void setDefaultFlag(BookSettingDialog dialog, int isDefault) {
        dialog.defaultFlag = isDefault;
    }

    /**
     * These static accessors let the anonymous listeners in initView reach the dialog's fields and
     * requests.
     */
    public static Context getContext(BookSettingDialog dialog) {
        return dialog.context;
    }

    public static int getCoverIndex(BookSettingDialog dialog) {
        return dialog.coverIndex;
    }

    public static String getBookName(BookSettingDialog dialog) {
        return dialog.bookName;
    }

    /**
     * Called only from the delete confirmation's onConfirm.
     */
    public static void removeBook(BookSettingDialog dialog) {
        dialog.requestDeleteBook();
    }

    public static void saveBook(BookSettingDialog dialog) {
        dialog.requestSaveBook();
    }
}
