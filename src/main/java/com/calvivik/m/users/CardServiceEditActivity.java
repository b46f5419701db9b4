/*
 * Lets the user create or edit a card service entry with an image, title, date, and a description
 * counted against 200 characters. onCreate picks the mode from an optional "service" extra, and
 * initView fills the form when editing. Clicks go through onViewClicked to the image picker, the
 * date picker or saveService. The picker stores the chosen file in imagePath and the date picker
 * writes serviceDate; saveService then validates, uploads any picked image, copies the form into
 * the shared service object and saves it. The activity closes when the save response carries a
 * nonzero attachmentId.
 */
package com.calvivik.m.users;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.proposal_v2.helper.PickerHelper;
import com.calvivik.m.proposal_v2.widget.dialog.EBTProgressDialog;
import com.calvivik.m.users.bean.CardService;
import com.calvivik.m.utils.DateUtil;
import com.calvivik.m.utils.ImagePicker;
import com.calvivik.m.utils.PathUtils;
import com.calvivik.m.view.CircleImageView;
import com.calvivik.m.widget.ActionSheetDialog;

import io.reactivex.Observable;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CardServiceEditActivity extends BaseActivity {

    @BindView(R.id.service_img)
    CircleImageView serviceImg;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.img_container)
    RelativeLayout imgContainer;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.service_title)
    EditText serviceTitle;
    @BindView(R.id.service_date)
    TextView serviceDate;
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.date_container)
    RelativeLayout dateContainer;
    @BindView(R.id.service_description)
    EditText serviceDescription;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.action_save)
    Button actionSave;
    @BindView(R.id.item_root)
    LinearLayout itemRoot;

    /**
     * Created in initView and dismissed in onDestroy; saveService shows it for the whole
     * upload-then-save chain.
     */
    private EBTProgressDialog mProgressDialog;
    /**
     * 0 为新增，1 为编辑
     */
    private int mode = 0;
    /**
     * The object that saveService sends: new and empty in add mode, the deserialized extra in edit
     * mode. Each save overwrites it field by field.
     */
    private CardService service;
    private ImagePicker imagePicker;
    /**
     * Local path of an image picked in this session. Empty means no new image, and saveService
     * then keeps the existing address on service.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_carddata_edit_service);
        // home-as-up | show title
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle and a bundle without the "service" key both mean add mode.
        if (bundle == null || !bundle.containsKey("service")) {
            mode = 0;
            setTitle("添加增员相册");
            service = new CardService();
        } else {
            service = (CardService) getIntent().getExtras().getSerializable("service");
            mode = 1;
            setTitle("编辑增员相册");
        }
        initView();
    }

    private void initView() {
        initProgressDialog();
        if (mode == 1) {
            Glide.with(this)
                    .load(service.getImgAddress())
                    .placeholder(R.drawable.empty_photo)
                    .dontAnimate()
                    .into(serviceImg);
            serviceTitle.setText(service.getTitle());
            serviceDate.setText(service.getDate());
            serviceDescription.setText(service.getDescription());
            // The remaining count is 200 minus the description length, so a 35-character
            // description shows 165; the watcher below keeps it current.
            tips.setText("还可输入" + (200 - service.getDescription().length()) + "个字");
        }
        serviceDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed from the whole text after every edit, so pasting or deleting updates
                // the count the same way as typing.
                long count = 200 - editable.toString().length();
                tips.setText("还可输入" + count + "个字");
            }
        });
    }

    private void initProgressDialog() {
        mProgressDialog = new EBTProgressDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @OnClick({R.id.img_container, R.id.date_container, R.id.action_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_container:
                showImagePicker();
                break;
            case R.id.date_container:
                showDatePicker();
                break;
            case R.id.action_save:
                saveService();
                break;
        }
    }

    private void saveService() {
        String description = serviceDescription.getText().toString().trim();
        String title = serviceTitle.getText().toString().trim();
        String date = serviceDate.getText().toString().trim();
        // Validation runs before the progress dialog appears, so a rejected form never shows it.
        if (!validateInput(date, description, title)) return;
        mProgressDialog.show();
        EBTAPI ebtapi = ApiProvider.getApi();
        // upload the newly picked image first (if any), then save the service with its url
        Observable.just(imagePath)
                .flatMap(path -> {
                    // An empty path emits an empty string instead of uploading, which the next
                    // step reads as "keep the current image address".
                    if (TextUtils.isEmpty(path)) {
                        return Observable.just("");
                    } else {
                        MultipartBody.Part part = buildFilePart("file", imagePath);
                        // Files go under a per-user folder; for example, user id 42 gives
                        // "BCAImg/42/".
                        String userId = AppContext.getUserInfo().getUserId() + "/";
                        return ebtapi.updateFile(part, "", "casres", "BCAImg/" + userId)
                                .map(result -> {
                                    // A null result, null data or an empty download url all map to
                                    // an empty string, so the save then keeps the previous image
                                    // address on service.
                                    if (result != null && result.data != null
                                            && !TextUtils.isEmpty(result.data.getDownLoadUrl())) {
                                        return result.data.getDownLoadUrl();
                                    } else return "";
                                });
                    }
                })
                .flatMap(path -> {
                    // The form values are copied into service only here, after the upload has
                    // succeeded, so an upload error leaves service unchanged.
                    service.setTitle(title);
                    service.setDescription(description);
                    service.setDate(date);
                    // A new url replaces the address and an empty one keeps it. In edit mode,
                    // saving without picking an image therefore reuses the stored address.
                    service.setImgAddress(TextUtils.isEmpty(path) ? service.getImgAddress() : path);
                    return ebtapi.saveService(service)
                            .map(response -> {
                                // The id is read from data.attachmentId in the JSON body. An
                                // unreadable body, a missing key or a non-numeric value all give
                                // 0L, which the subscriber treats as failure.
                                try {
                                    return new JSONObject(response.body().string())
                                            .getJSONObject("data")
                                            .getLong("attachmentId");
                                } catch (Exception e) {
                                    return 0L;
                                }
                            });
                })
                .compose(LifecycleBinder.bind(this))
                .subscribe(id -> {
                    mProgressDialog.dismiss();
                    // An id of 0 shows the failure toast and leaves the form open for another try;
                    // any other id shows success and finishes the activity.
                    if (id == 0) {
                        ToastUtils.show(this, mode == 1 ? "编辑增员相册失败" : "添加增员相册失败");
                    } else {
                        ToastUtils.show(this, mode == 1 ? "编辑增员相册成功" : "添加增员相册成功");
                        finish();
                    }
                }, e -> {
                    // Errors from either request also dismiss the dialog, and
                    // NetworkUtils.handleError then reports them.
                    mProgressDialog.dismiss();
                    NetworkUtils.handleError(this, e);
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                });
    }

    public MultipartBody.Part buildFilePart(String key, String path) {
        // Returns null when the path is empty or the file does not exist. Otherwise the part
        // carries the whole file under the given key, using the file's own name.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return null;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        return MultipartBody.Part.createFormData(key, imageFile.getName(), requestBody);
    }

    private boolean validateInput(String date, String description, String title) {
        // The checks run in the order image, title, date, description, and the first empty one
        // shows its toast and stops. Add mode needs a newly picked image, while edit mode also
        // accepts the image address already on service.
        if (mode == 0 && TextUtils.isEmpty(imagePath)) {
            ToastUtils.show(this, "图片不得为空");
            return false;
        }
        if (mode == 1 && (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(service.getImgAddress()))) {
            ToastUtils.show(this, "图片不得为空");
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "增员相册名称不得为空");
            return false;
        }
        if (TextUtils.isEmpty(date)) {
            ToastUtils.show(this, "增员相册时间不得为空");
            return false;
        }
        if (TextUtils.isEmpty(description)) {
            ToastUtils.show(this, "增员相册描述不得为空");
            return false;
        }
        return true;
    }

    private void showImagePicker() {
        final String cachePath = PathUtils.getImageCachePath();
        // A new picker is built on every tap and replaces imagePicker, so the pick calls below and
        // the selection listener both use this instance.
        imagePicker = new ImagePicker(this);
        imagePicker.setCrop(true);
        imagePicker.setOnImageSelectedListener(new ImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(final String path) {
                // An empty result leaves imagePath and the preview as they were.
                if (TextUtils.isEmpty(path)) return;
                // Memory and disk caching are off, so the preview always reads the file as it is
                // now, even when a later crop reuses the same path.
                Glide.with(CardServiceEditActivity.this)
                        .load(new File(path))
                        .placeholder(R.drawable.empty_photo)
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<File, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, File file, Target<GlideDrawable> target, boolean isFirstResource) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, File file, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(serviceImg);
                // imagePath is set without waiting for the preview to load. The listener above
                // only logs a failed load and returns false, so Glide still handles the failure.
                imagePath = path;
            }
        });

        String menuStr[] = {"相册", "拍照"};

        new ActionSheetDialog.ActionSheetBuilder(CardServiceEditActivity.this)
                .setItems(menuStr)
                .setTitle("选择图片")
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // which is the index into menuStr: 0 for the first entry and 1 for the
                        // second. Both calls pass the same size and cache path and differ only in
                        // the first argument.
                        if (which == 0) {
                            imagePicker.pick(0, 255, 189, cachePath);
                        } else if (which == 1) {
                            imagePicker.pick(1, 255, 189, cachePath);
                        }
                    }
                })
                .setCancelable(false).build().show();
    }

    private void showDatePicker() {
        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
        // The dialog opens on the date from AppContext.getCurrentTimeMillis, not on any value
        // already in serviceDate.
        mCalendar.setTimeInMillis(AppContext.getCurrentTimeMillis());
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        PickerHelper.chooseBirthday(this, year, month, day, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                // monthOfYear is zero-based, as Calendar.set expects, and the time of day stays
                // that of the current moment.
                calendar.set(year, monthOfYear, dayOfMonth);
                Date pickedDate = calendar.getTime();
                long days = DateUtil.daysAfterToday(pickedDate);
                // A positive day count from DateUtil.daysAfterToday rejects the date and leaves
                // serviceDate unchanged; zero or a negative count is accepted.
                if (days > 0) {
                    ToastUtils.show(CardServiceEditActivity.this, "日期不能晚于当天");
                    return;
                }
                // Stored as zero-padded year-month-day text, which saveService reads back from the
                // field and sends as the service date.
                String date = DateUtil.formatDate(pickedDate, "yyyy-MM-dd");
                serviceDate.setText(date);
            }
        });
    }
}
