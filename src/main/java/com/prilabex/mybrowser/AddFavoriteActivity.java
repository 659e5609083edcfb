/*
 * Lets the user bookmark a typed address, save a passed-in page as a bookmark, or retitle and move
 * an existing bookmark, depending on the integer "collecttype" extra (1 edits, 2 adds the passed
 * page, any other value means manual entry). onCreate turns the extras into the initial title,
 * address and folder id. initViews then fills the form and wires the clicks, and loadFolders fills
 * the folder picker from the bookmark database. The main form and the folder panel share one
 * screen and are swapped by visibility, and the title bar text and save button follow whichever
 * panel is shown. The picker and saveBookmark share selectedFolderId and folderName, where id 0
 * means the root folder.
 */
package com.prilabex.mybrowser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.PermissionChecker;
import com.prilabex.mybrowser.adapter.ChoseFolderAdapter;
import com.prilabex.mybrowser.fragment.BaseFragment;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.LogUtils;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.SyncManager;

import java.util.ArrayList;
import java.util.List;

import com.prilabex.mybrowser.R;

/**
 * 收藏书签添加
 */
public class AddFavoriteActivity extends RootActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleText;
    private LinearLayout saveLayout;
    private RelativeLayout mainPanel, folderPanel, locationLayout, rootLayout, urlInputLayout;
    private EditText titleEdit, urlEdit;
    private ImageView clearButton;
    private TextView folderNameText, urlText;
    private RecyclerView folderList;
    private LinearLayoutManager layoutManager;
    private ChoseFolderAdapter folderAdapter;
    /**
     * Folder rows from the database. Their check flags drive the adapter's selection marks and are
     * rewritten on every pick.
     */
    private List<UrlEntity> folders = new ArrayList<>();
    /**
     * initialTitle and initialUrl start as empty strings, and onCreate only ever replaces them
     * with non-null values, so initViews can call length() on the title directly.
     */
    private String initialTitle = "";
    private String initialUrl = "";
    /**
     * originalParentId keeps the folder the screen was opened in, so saveBookmark can decide which
     * lists to flag for refresh. selectedFolderId is the current choice, matched against each
     * folder's timestamp, with 0 for root.
     */
    private long originalParentId, selectedFolderId = 0;
    private String folderName = "收藏";
    private ImageView rootCheck;
    /**
     * 1 修改网址，2 添加收藏，其他为添加网址
     */
    private int collectType;
    /**
     * The bookmark being edited, taken from the "UrlEntity" extra. It is used only when
     * collectType is 1.
     */
    private UrlEntity editingEntity;
    /**
     * Filled from the "url" extra. For any collectType other than 1 or 2 it is overwritten with the
     * typed address when saving.
     */
    private String inputUrl;

    /**
     * 初始化视图
     */
    private void initViews() {

        backLayout = findViewById(R.id.backLay);
        titleText = findViewById(R.id.title_title_tv);
        saveLayout = findViewById(R.id.save_layout);
        folderNameText = findViewById(R.id.folder_name);
        mainPanel = findViewById(R.id.layoutMain);
        folderPanel = findViewById(R.id.layoutFloder);
        folderList = findViewById(R.id.folder_list);
        rootCheck = findViewById(R.id.root_check);
        locationLayout = findViewById(R.id.location_layout);
        rootLayout = findViewById(R.id.root_layout);
        urlInputLayout = findViewById(R.id.top_url_input_layout);
        urlText = findViewById(R.id.top_url_text);
        titleEdit = findViewById(R.id.top_title_input);
        urlEdit = findViewById(R.id.top_url_input);
        clearButton = findViewById(R.id.clear_img);

        mainPanel.setVisibility(View.VISIBLE);

        titleEdit.setText(initialTitle);
        // Puts the cursor after the prefilled title.
        titleEdit.setSelection(initialTitle.length());
        folderNameText.setText(folderName);
        //修改网址或添加收藏时只显示地址文本，不可输入
        if(collectType == 1 || collectType == 2) {
            urlInputLayout.setVisibility(View.GONE);
            urlText.setVisibility(View.VISIBLE);
            // In mode 2 this is the address already rewritten in onCreate, not the raw "url"
            // extra.
            urlText.setText(initialUrl);
        } else {
            urlInputLayout.setVisibility(View.VISIBLE);
            urlText.setVisibility(View.GONE);
        }
        folderPanel.setVisibility(View.GONE);
        saveLayout.setVisibility(View.VISIBLE);
        if (collectType == 1) {
            titleText.setText("修改网址");
        } else if (collectType == 2) {
            titleText.setText("添加收藏");
        } else {
            titleText.setText("添加网址");
        }

        //地址输入框内容监听
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the address box holds at least one
                // character.
                String searchInput = s.toString();
                LogUtils.debug("Test", "searchEdit==" + searchInput);
                if (searchInput.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        //设置点击事件监听
        backLayout.setOnClickListener(this);
        // Every listener here is this activity, so all of these clicks are dispatched by view id
        // in onClick.
        saveLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * 加载文件夹
     */
    private void loadFolders() {
        //查询所有文件夹
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // With no open database, no adapter is built and folderAdapter stays null, which is why
        // the root-folder click checks it before notifying.
        if (db == null)
            return;
        BookmarkDao bookmarkDao = new BookmarkDao(db, AddFavoriteActivity.this);
        folders = bookmarkDao.queryFolders();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Sets the initial mark. At root only the root check shows; otherwise every folder whose
        // timestamp equals selectedFolderId is checked, because a folder's timestamp serves as its
        // id here.
        if (selectedFolderId == 0) {
            //表示根目录收藏
            rootCheck.setVisibility(View.VISIBLE);
        } else {
            rootCheck.setVisibility(View.GONE);
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getTimestamp() == selectedFolderId) {
                    //选中当前所在的文件夹
                    folders.get(i).setCheck(true);
                }
            }
        }
        folderList.setLayoutManager(layoutManager);
        folderAdapter = new ChoseFolderAdapter(folders, AddFavoriteActivity.this);
        folderList.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(new ChoseFolderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //记录文件夹ID
                selectedFolderId = folders.get(position).getTimestamp();
                folderName = folders.get(position).getTitle();
                rootCheck.setVisibility(View.GONE);
                for (int i = 0; i < folders.size(); i++) {
                    if (i == position) {
                        folders.get(i).setCheck(true);
                    } else {
                        folders.get(i).setCheck(false);
                    }
                }
                // Redraws the list from the check flags that were just rewritten.
                folderAdapter.notifyDataSetChanged();
                //切换位置弹框
                mainPanel.setVisibility(View.VISIBLE);
                folderPanel.setVisibility(View.GONE);
                if (collectType == 1) {
                    titleText.setText("修改网址");
                } else if (collectType == 2) {
                    titleText.setText("添加收藏");
                } else {
                    titleText.setText("添加网址");
                }
                saveLayout.setVisibility(View.VISIBLE);
                folderNameText.setText(folderName);
            }
        });
    }

    /**
     * 保存收藏
     */
    private void saveBookmark(int collectType) {
        // With no database the method returns before closing, so the screen stays open.
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        if (db == null)
            return;
        BookmarkDao bookmarkDao = new BookmarkDao(db, AddFavoriteActivity.this);
        String bookmarkTitle = titleEdit.getText().toString();
        // Editing changes only the title and folder of the existing entity; its address is kept.
        if (collectType == 1) {
            editingEntity.setParentfileid(selectedFolderId);
            editingEntity.setTitle(bookmarkTitle);
            bookmarkDao.update(editingEntity, 1);
        } else {
            // Every stored bookmark is loaded so the new address can be checked for duplicates.
            List<UrlEntity> list = bookmarkDao.queryAll();
            if(collectType != 2) {
                //手动添加网址时从输入框读取地址
                inputUrl = urlEdit.getText().toString();
                // Only a completely empty box is rejected here; any other text goes on to the
                // duplicate and validity checks.
                if(inputUrl.equals("")) {
                    BrowserUtils.showToastCenter(getString(R.string.address_has_not_empty));
                    return;
                }
            }
            //重写地址
            String bookmarkUrl = BrowserUtils.rewriteNewsUrl(AddFavoriteActivity.this, inputUrl);
            // Compares the rewritten address to each stored url by exact string equality. The
            // first match stops the loop and aborts the save with a toast.
            boolean exists = false;  //地址是否存在
            for (UrlEntity url : list) {
                if (bookmarkUrl.equals(url.getUrl())) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                BrowserUtils.showToastCenter(getString(R.string.address_has_exists));
                return;
            }
            // The validity check applies only to manual entry. It tests the typed text, not the
            // rewritten address, and runs after the duplicate check.
            if(collectType != 2 && !BrowserUtils.isValidUrlInput(inputUrl, 1000)) {
                BrowserUtils.showToastCenter(getString(R.string.this_address_is_invalid_please_refill));
                return;
            }
            UrlEntity bookmarkEntity = new UrlEntity();
            bookmarkEntity.setParentfileid(selectedFolderId);
            bookmarkEntity.setTitle(bookmarkTitle);
            bookmarkEntity.setUrl(bookmarkUrl);
            // One millisecond clock value serves as both the timestamp and the ordering key, so a
            // bookmark saved at time T gets T for both.
            long timestamp = System.currentTimeMillis();
            bookmarkEntity.setTimestamp(timestamp);
            bookmarkEntity.setType(2);
            bookmarkEntity.setOrderby(timestamp);
            // Weight is 0 when isBareHost accepts the stored address and 1 otherwise.
            if (BrowserUtils.isBareHost(bookmarkEntity.getUrl())) {
                bookmarkEntity.setWeight(0);
            } else {
                bookmarkEntity.setWeight(1);
            }
            // An insert failure is only logged, which skips the toast and the sync. The refresh
            // flags below are still set and the screen still closes.
            try {
                bookmarkDao.insertUrl(bookmarkEntity, false);
                BrowserUtils.showToast(this.getString(R.string.bookmarks_added));
                // Syncing runs only when the stored login type is nonzero.
                if (PrefUtils.getUserLoginType(this) != 0)
                    SyncManager.getInstance().syncBookmarks(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Flags which lists reload. Opening from root (0) flags only the root list. Opening inside
        // a folder flags the folder detail screen, and also the root list if the entry now sits at
        // root; for example, opened in folder 42 and moved to 0 sets both flags. The early returns
        // above skip this so the user can correct the input.
        if (originalParentId == 0) {
            BaseFragment.needRefresh = true;
        } else {
            FolderDetailActivity.needRefresh = true;
            if (selectedFolderId == 0)
                BaseFragment.needRefresh = true;
        }
        finish();
    }

    /**
     * Every close path, whether back, save or the splash redirect, passes through here, so the
     * keyboard is hidden first.
     */
    @Override
    public void finish() {
        CommonUtils.hideKeyboard(this);
        super.finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLay:
                // If the folder picker is open, back only returns to the main form and keeps the
                // current selection; otherwise the screen closes.
                if (folderPanel.getVisibility() == View.VISIBLE) {
                    mainPanel.setVisibility(View.VISIBLE);
                    folderPanel.setVisibility(View.GONE);
                    if (collectType == 1) {
                        titleText.setText("修改网址");
                    } else if (collectType == 2) {
                        titleText.setText("添加收藏");
                    } else {
                        titleText.setText("添加网址");
                    }
                    saveLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            //展开位置弹框
            case R.id.location_layout:
                // Hiding the save button while the picker is shown means save cannot run
                // mid-selection.
                mainPanel.setVisibility(View.GONE);
                folderPanel.setVisibility(View.VISIBLE);
                titleText.setText("位置");
                saveLayout.setVisibility(View.GONE);

                //收起软键盘
                CommonUtils.hideKeyboard(this);
                break;
            //选择收藏的根目录，即不选择文件夹
            case R.id.root_layout:
                // Resets to the root id 0 with the default label and unchecks every folder row.
                selectedFolderId = 0;
                //默认都是收藏
                folderName = "收藏";
                rootCheck.setVisibility(View.VISIBLE);
                for (int i = 0; i < folders.size(); i++) {
                    folders.get(i).setCheck(false);
                }
                if (folderAdapter != null) {
                    try {
                        folderAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //切换位置弹框
                mainPanel.setVisibility(View.VISIBLE);
                folderPanel.setVisibility(View.GONE);
                if (collectType == 1) {
                    titleText.setText("修改网址");
                } else if (collectType == 2) {
                    titleText.setText("添加收藏");
                } else {
                    titleText.setText("添加网址");
                }
                saveLayout.setVisibility(View.VISIBLE);
                folderNameText.setText(folderName);
                break;
            //清空地址栏
            case R.id.clear_img:
                urlEdit.setText("");
                break;
            //保存
            case R.id.save_layout:
                //若未授予APP相应的权限则直接return
                if (!PermissionChecker.check(AddFavoriteActivity.this))
                    return;
                // Reached only when the permission check passes; otherwise the form stays
                // unchanged.
                saveBookmark(collectType);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //读取启动参数
        Intent getIntent = getIntent();
        // The extras must be read before initViews, which uses collectType, initialTitle,
        // initialUrl and folderName.
        editingEntity = (UrlEntity) getIntent.getSerializableExtra("UrlEntity");
        collectType = getIntent.getIntExtra("collecttype", 0);
        String title = getIntent.getStringExtra("title");
        inputUrl = getIntent.getStringExtra("url");
        // A missing "parentfileid" means root (0). The value is also kept as originalParentId for
        // the refresh decision.
        selectedFolderId = getIntent.getLongExtra("parentfileid", 0);
        originalParentId = selectedFolderId;
        // The folder label shown on the form comes from the "createfoldername" extra.
        folderName = getIntent.getStringExtra("createfoldername");
        // Only modes 1 and 2 prefill the form; in manual mode the title and shown address stay
        // empty.
        if (collectType == 1) {
            if (editingEntity.getTitle() == null) {
                initialTitle = "";
            } else {
                initialTitle = editingEntity.getTitle();
            }
            if (editingEntity.getUrl() == null) {
                initialUrl = "";
            } else {
                initialUrl = editingEntity.getUrl();
            }
        } else if (collectType == 2) {
            if (title == null) {
                initialTitle = "";
            } else {
                initialTitle = title;
            }
            if (inputUrl == null) {
                initialUrl = "";
            } else {
                initialUrl = BrowserUtils.rewriteNewsUrl(AddFavoriteActivity.this, inputUrl);
            }
        }

        //获取UI组件
        initViews();
        // Must run after initViews, because it uses rootCheck and folderList found there.
        loadFolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_favorite;
    }
}
