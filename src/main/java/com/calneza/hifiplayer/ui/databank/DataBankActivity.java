/*
 * Shows the media library of the current server device as pages in a ViewPager, with a RadioGroup
 * tab strip kept in step with the pager. setAdapter picks the pages and tabs by the class of the
 * device item returned by DLNAManager.getCurrentServerDevice(), then rebuilds both from scratch.
 * DataBankPresenter calls refreshTitle and setAdapter again whenever the server device changes.
 * The toolbar title shows the device name and opens MyPlayerActivity when tapped, the home button
 * toggles the left drawer, and a menu item opens SearchActivity. Back must be pressed twice within
 * two seconds to exit, and each playlist event is written to a cache file.
 */
package com.calneza.hifiplayer.ui.databank;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talleza.gaf.common.util.FileUtils;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.MediaControlService;
import com.calneza.dlna.dmc.DMCControl;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.PlayListEvent;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.adapter.DataBankViewPagerAdapter;
import com.calneza.hifiplayer.ui.databank.album.AlbumFragment;
import com.calneza.hifiplayer.ui.databank.artist.ArtistFragment;
import com.calneza.hifiplayer.ui.databank.folder.FolderFragment;
import com.calneza.hifiplayer.ui.databank.schools.SchoolsFragment;
import com.calneza.hifiplayer.ui.personal.player.MyPlayerActivity;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.kuke.ui.catalogue.CatalogueListFragment;
import com.calneza.kuke.ui.catlabel.CatLabelListFragment;
import com.calneza.kuke.ui.instrument.InstrumentListFragment;
import com.calneza.kuke.ui.person.PersonListFragment;
import com.calneza.kuke.ui.workcat.WorkCatListFragment;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.smb.ui.SMBFileListFragment;
import com.calneza.tidal.entity.TidalDeviceItem;
import com.calneza.tidal.ui.genre.GenreListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(DataBankPresenter.class)
public class DataBankActivity extends BaseActivity<DataBankPresenter> implements View.OnClickListener {


    /**
     * Pages in tab order, rebuilt by setAdapter; page i belongs to the i-th RadioButton in
     * mRadioGroup, which sits at child index 2 * i.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private DrawerLayout mDrawerLayout;
    private RadioGroup mRadioGroup;
    private HorizontalScrollView mScrollView;
    private ViewPager mViewPager;
    private DataBankViewPagerAdapter mViewPagerAdapter;
    private TextView mTitleView;

    private FolderFragment mFolderFragment;
    private AlbumFragment mAlbumFragment;
    private ArtistFragment mArtistFragment;
    private SchoolsFragment mSchoolsFragment;
    private GenreListFragment mTidalGenreFragment;
    private SMBFileListFragment mSMBFileFragment;

    private CatalogueListFragment mCatalogueFragment;
    private WorkCatListFragment mWorkCatFragment;
    private CatLabelListFragment mCatLabelFragment;
    private InstrumentListFragment mInstrumentFragment;
    private PersonListFragment mPersonFragment;

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mLastClickTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_bank);
        EventBus.getDefault().register(this);
        // initView must run before setAdapter, which uses mViewPager and mRadioGroup; refreshTitle
        // relies on mTitleView, which onSetToolbar assigns.
        initView();
        refreshTitle();
        setAdapter();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mDrawerLayout = $(R.id.draw_layout);
        mRadioGroup = $(R.id.radio_group);
        // mViewPager is assigned further down, but this listener only fires once a radio is
        // checked, which first happens in setAdapter after initView has finished.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View view = radioGroup.findViewById(checkedId);
                // Dot views sit between the radios, so only even child indexes are tabs; the third
                // radio is child 4, and 4 / 2 gives page 2.
                mViewPager.setCurrentItem(radioGroup.indexOfChild(view) / 2);
            }
        });

        mViewPager = $(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The reverse mapping: page 2 checks child 4. Checking fires the listener above,
                // which asks again for the page already shown, so the two listeners do not keep
                // feeding each other.
                mRadioGroup.check(mRadioGroup.getChildAt(position * 2).getId());
            }
        });
        // Only a starting value; setAdapter replaces it with the adapter's page count.
        mViewPager.setOffscreenPageLimit(5);
    }


    private void resetScroller(View view) {
        int rightEdge = view.getRight(); // 按钮的右边缘X坐标
        int scrollerWidth = mScrollView.getWidth(); // 包裹按钮的ScrollView的有效宽度
        int scrolledX = mScrollView.getScrollX();

        if (rightEdge > scrollerWidth + scrolledX) {// 在右边屏幕外
            mScrollView.smoothScrollTo(rightEdge - scrollerWidth, 0);
        }

        int leftEdge = view.getLeft();
        if (leftEdge < scrolledX) { // 在左边屏幕外
            mScrollView.smoothScrollTo(leftEdge, 0);
        }
    }

    /**
     * The adapter is detached and the old tabs removed before new ones are built, so no page or
     * radio from the previous device survives the switch.
     */
    public void setAdapter() {
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        mFragments.clear();
        mViewPagerAdapter = null;
        mViewPager.setAdapter(null);
        // If a radio was checked, clearCheck fires the listener with id -1; findViewById then
        // returns null, indexOfChild returns -1, and -1 / 2 is 0 in Java, so it asks for page 0
        // while the pager has no adapter.
        mRadioGroup.clearCheck();
        mRadioGroup.removeAllViews();

        // The four branches must add fragments and radios in the same order and the same number,
        // because a tab at position i selects page i.
        if (deviceItem instanceof TidalDeviceItem) {
            mTidalGenreFragment = new GenreListFragment();
            mFragments.add(mTidalGenreFragment);
            mRadioGroup.addView(buildRadio(R.id.rb_schools, R.string.schools));
        } else if (deviceItem instanceof KukeDeviceItem) {
            mCatalogueFragment = new CatalogueListFragment();
            mFragments.add(mCatalogueFragment);
            mWorkCatFragment = new WorkCatListFragment();
            mFragments.add(mWorkCatFragment);
            mCatLabelFragment = new CatLabelListFragment();
            mFragments.add(mCatLabelFragment);
            mInstrumentFragment = new InstrumentListFragment();
            mFragments.add(mInstrumentFragment);
            mPersonFragment = new PersonListFragment();
            mFragments.add(mPersonFragment);
            mRadioGroup.addView(buildRadio(R.id.rb_album, R.string.album));
            mRadioGroup.addView(buildDot());
            mRadioGroup.addView(buildRadio(R.id.rb_workcats, R.string.workcat));
            mRadioGroup.addView(buildDot());
            mRadioGroup.addView(buildRadio(R.id.rb_catlabels, R.string.catlabel));
            mRadioGroup.addView(buildDot());
            mRadioGroup.addView(buildRadio(R.id.rb_instrument, R.string.instrument));
            mRadioGroup.addView(buildDot());
            mRadioGroup.addView(buildRadio(R.id.rb_artist, R.string.artist));
        } else if (deviceItem instanceof SMBDeviceItem) {
            mSMBFileFragment = new SMBFileListFragment();
            mFragments.add(mSMBFileFragment);
            mRadioGroup.addView(buildRadio(R.id.rb_folder, R.string.folder));
        } else {
            mFolderFragment = new FolderFragment();
            mFragments.add(mFolderFragment);

            mAlbumFragment = new AlbumFragment();
            mFragments.add(mAlbumFragment);
            mArtistFragment = new ArtistFragment();
            mFragments.add(mArtistFragment);
            mSchoolsFragment = new SchoolsFragment();
            mFragments.add(mSchoolsFragment);
            mRadioGroup.addView(buildRadio(R.id.rb_folder, R.string.folder));
            mRadioGroup.addView(buildDot());
            mRadioGroup.addView(buildRadio(R.id.rb_album, R.string.album));
            mRadioGroup.addView(buildDot());
            mRadioGroup.addView(buildRadio(R.id.rb_artist, R.string.artist));
            mRadioGroup.addView(buildDot());
            mRadioGroup.addView(buildRadio(R.id.rb_schools, R.string.schools));
        }
        // Restarts renderer polling on every rebuild, so that a device change does not leave
        // playback state stale.
        checkDLNARenderDevice();
        // Branches that build one page also build one radio with no dots, so the strip is hidden
        // when there is nothing to switch between.
        if (mFragments.size() <= 1) {
            mRadioGroup.setVisibility(View.GONE);
        } else {
            mRadioGroup.setVisibility(View.VISIBLE);
        }
        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
        mViewPagerAdapter = new DataBankViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The index is reset to 0 because the radio check just before ran while the pager had no
        // adapter and moved no page; the limit set here keeps every page as a neighbour, so a page
        // is not destroyed when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mViewPagerAdapter.getCount());
        mViewPager.setCurrentItem(0);
    }

    /**
     * Does nothing when no renderer is selected or the service is missing.
     */
    private void checkDLNARenderDevice() {
        DeviceItem aRenderDevice = DLNAManager.getInstance().getCurrentRendererDevice();
        if (aRenderDevice != null) {
            MediaControlService mediaControlService = DLNAManager.getInstance().getMediaControlService();
            // The timer check stops each call to setAdapter from requesting player info and
            // starting another local timer while one is already running.
            if (mediaControlService != null && !mediaControlService.timerIsRunning()) {
                mediaControlService.getPlayerInfo();
                DMCControl dmcControl = mediaControlService.getDMCControl();
                if (dmcControl != null) {
                    dmcControl.startLocalTimer();
                }
            }
        }
    }

    private RadioButton buildRadio(@IdRes int id, @StringRes int text) {
        // Inflating with the group as parent but without attaching gives the button the
        // RadioGroup's layout params; the caller adds it.
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_home_tab_txt, mRadioGroup, false);
        // The fixed id is what RadioGroup.check and the listener's findViewById look up; two
        // branches reuse rb_folder, which is fine because the group is emptied first.
        radioButton.setId(id);
        radioButton.setText(text);
        return radioButton;
    }

    /**
     * Separator placed between two radios; it takes the odd child indexes that the tab-to-page
     * mapping skips.
     */
    private View buildDot() {
        return getLayoutInflater().inflate(R.layout.item_home_tab_dot, mRadioGroup, false);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_dark);
        mTitleView = $(R.id.tv_center_name);
        Drawable drawable = getResources().getDrawable(R.drawable.right);
        // setCompoundDrawables draws with the drawable's current bounds, so without this setBounds
        // call the arrow would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        mTitleView.setCompoundDrawables(null, null, drawable, null);
        mTitleView.setText(R.string.select_server_device);
        // Tapping the title goes through onClick to changeServerDevice.
        mTitleView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_data_bank, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button shows the menu icon set in onSetToolbar and opens or closes the
            // drawer instead of navigating up.
            case android.R.id.home:
                toggleDrawer();
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_center_name) {
            changeServerDevice();
        }
    }

    /**
     * Called from onCreate and by the presenter after a server device change.
     */
    public void refreshTitle() {
        // 没有服务器设备时，提示用户选择设备
        DeviceItem aServerDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (aServerDevice == null) {
            mTitleView.setText(R.string.select_server_device);
            return;
        }

        // When the item has no underlying device object, the first entry of getLabel() is shown
        // instead of toString().
        if (aServerDevice.getDevice() != null) {
            mTitleView.setText(aServerDevice.toString());
        } else {
            mTitleView.setText(aServerDevice.getLabel()[0]);
        }
    }

    /**
     * Kept as a separate entry point for callers; it opens the same device screen as a title tap.
     */
    public void needSetServerDevice() {
        changeServerDevice();
    }

    public void changeServerDevice() {
        startActivity(new Intent(this, MyPlayerActivity.class));
    }

    @Override
    public void onBackPressed() {
        long clickTime = Calendar.getInstance().getTimeInMillis();
        // Example: a press at 10000 ms with mLastClickTime 0 differs by 10000, which is more than
        // 2000, so it only stores the time and shows the hint; a press at 11500 differs by 1500
        // and exits.
        if (clickTime - mLastClickTime > 2000) {
            mLastClickTime = clickTime;
            ToastUtil.makeShowShort(R.string.hint_click_again_to_exit);
        } else {
            super.onBackPressed();
            // Ends the whole process after the activity finishes, not just this screen.
            System.exit(0);
        }
    }

    /**
     * Holds the latest event; it is written on an event-bus background thread, not the main
     * thread.
     */
    private PlayListEvent playListEvent = null;

    /**
     * With BACKGROUND mode the file write runs off the main thread, either on the posting thread
     * or on EventBus's background thread if the post came from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPlayListEvent(PlayListEvent playListEvent) {
        this.playListEvent = playListEvent;
        File playListFile = new File(getExternalCacheDir(), "playlist");
        try {
            // Overwrites the single "playlist" file with each new event; a write failure is only
            // printed, and the event is still kept in the field.
            FileUtils.writeFile(playListFile.getAbsolutePath(), playListEvent.getPlayListStr());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
