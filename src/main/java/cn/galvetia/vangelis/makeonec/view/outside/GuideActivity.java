/*
 * Shows three onboarding pages in a ViewPager with three grey dots below and a highlight dot that
 * slides between them as the pages scroll. A button shown only on the last page leads to the login
 * screen or the main screen, depending on whether a user token is stored. The dot spacing
 * mDistance is unknown until the first layout pass, so the page listener relies on a layout
 * listener having filled it in. Tapping a grey dot jumps to that page.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.GuideAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.view.MainActivity;

import com.orhanobut.hawk.Hawk;
import com.youth.banner.transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页引导界面
 */

public class GuideActivity extends BaseActivity {


    @BindView(R.id.in_viewpager)
    ViewPager inViewpager;
    @BindView(R.id.in_ll)
    LinearLayout inLl;
    @BindView(R.id.iv_light_dots)
    ImageView ivLightDots;
    @BindView(R.id.bt_next)
    Button btNext;
    /**
     * Page views in display order; list index, ViewPager position and dot index all match.
     */
    private List<View> mViewList;
    /**
     * Grey dots, made clickable in setClickListener.
     */
    private ImageView mOneDot;
    private ImageView mTwoDot;
    private ImageView mThirdDot;
    /**
     * 两个小灰点之间的距离
     */
    private int mDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        ButterKnife.bind(this);
        initData();
        inViewpager.setAdapter(new GuideAdapter(mViewList));
        // The layout listener in moveDots measures the first two children of inLl, so the dots
        // must be added before the first layout pass.
        addDots();
        moveDots();
        //设置页面切换动画
        inViewpager.setPageTransformer(true, new DepthPageTransformer());

    }

    /**
     * 移动移动点
     */
    private void moveDots() {
        /**
         * 获得两个点之间的距离~(使用视图树监听器监听布局的完成事件 ~ listener)
         */

        //当视图树对象改变时会触发这个事件   ~~~>~~   当布局文件加载完成
        ivLightDots.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            /**
                             * 全局的布局发生改变时，会执行这个方法，
                             * 执行时机：当 layout 布局加载完成 后
                             */
                            @Override
                            public void onGlobalLayout() {

                                /**
                                 * getLeft()方法：获取控件在父布局中 x轴 上的位置
                                 */

                                mDistance = inLl.getChildAt(1)
                                        .getLeft()
                                        - inLl.getChildAt(0)
                                        .getLeft();
                                /**
                                 * 移除视图树对象的监听
                                 *
                                 * 如果 到时不将其监听到移除的话，那么，它就会一直监听哪里发生了改变。
                                 */
                                ivLightDots.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(
                                                this);
                            }
                        });

        /**
         * 给ViewPager 添加页面切换的监听器
         */
        inViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 页面滚动的过程中会触发的方法~~~~
             * @param position :当前滚动的是哪一页 ~
             * @param positionOffset :页面的偏移量，滚动的百分比
             * @param positionOffsetPixels :偏移了多少个像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                /**
                 * 根据手指滑动的百分比去滑动  小灰点
                 */
                //要移动的距离（需要在屏幕上的x轴上移动的总距离  = 当前所在的位置加上页面偏移量的百分比 * 两个点间的距离）
                float leftmargin = mDistance * (position + positionOffset);
                //获得其对应的lp
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivLightDots.getLayoutParams();
                //修改其左边距的距离
                lp.leftMargin = (int) leftmargin;
                // 修改完成之后，让ivLightDots重新设置属性
                ivLightDots.setLayoutParams(lp);
                // The highlight's left margin is mDistance × (position + offset). With mDistance
                // 80 and a drag halfway from page 1 to page 2, that is 80 × 1.5 = 120 px. Position
                // is the left page of a drag, so the button appears only once page 2 is the
                // current left page.
                if (position == 2) {
                    btNext.setVisibility(View.VISIBLE);
                }
                // On any other page the button is removed from layout, and setVisibility is called
                // only if it is currently shown.
                if (position != 2 && btNext.getVisibility() == View.VISIBLE) {
                    btNext.setVisibility(View.GONE);
                }
            }

            // Places the highlight exactly on a settled page with no offset; for page 2 this is 2
            // × mDistance.
            @Override
            public void onPageSelected(int position) {
                /**
                 * 直接用 0~1~2 所在的位置 * 两个点之间的距离
                 */

                //要移动的距离 （需要在屏幕上的x轴上移动的总距离   = 当前所在的位置*两点间的距离）
                float leftmargin = mDistance * position;
                //获得其对应的lp
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivLightDots.getLayoutParams();
                //修改其左边距的距离
                lp.leftMargin = (int) leftmargin;
                //修改完成之后，让ivLightDots重新设置属性
                ivLightDots.setLayoutParams(lp);
                // Same show/hide rule for the last page as during scrolling.
                if (position == 2) {
                    btNext.setVisibility(View.VISIBLE);
                }
                if (position != 2 && btNext.getVisibility() == View.VISIBLE) {
                    btNext.setVisibility(View.GONE);
                }
            }

            //页面滚动状态值发生改变的时候会触发的方法
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 添加小点点
     */
    private void addDots() {
        // All three dots use the same grey drawable; only the highlight image differs.
        mOneDot = new ImageView(this);
        mOneDot.setImageResource(R.drawable.ic_guide_gray_dot);
        //创建线性布局的参数对象
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //给控件设置外边距
        lp.setMargins(0, 0, 40, 0);
        //往ll中添加imageView控件
        inLl.addView(mOneDot, lp);

        mTwoDot = new ImageView(this);
        mTwoDot.setImageResource(R.drawable.ic_guide_gray_dot);
        // The same params object is reused, so every dot gets the 40 px right margin; that gap is
        // part of the measured mDistance (dot width + 40).
        inLl.addView(mTwoDot, lp);

        mThirdDot = new ImageView(this);
        mThirdDot.setImageResource(R.drawable.ic_guide_gray_dot);
        inLl.addView(mThirdDot, lp);

        // Must run after the dots exist, since the listeners are set on these fields.
        setClickListener();
    }

    private void setClickListener() {
        mOneDot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changing the item fires the page listener, so the highlight and button follow
                // the tap.
                inViewpager.setCurrentItem(0);
            }
        });

        mTwoDot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inViewpager.setCurrentItem(1);
            }
        });

        mThirdDot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inViewpager.setCurrentItem(2);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The order of the adds sets the page order.
        mViewList = new ArrayList<>();
        LayoutInflater lf = LayoutInflater.from(this);
        View viewFirst = lf.inflate(R.layout.activity_guide_first_layout, null);
        View viewSecond = lf.inflate(R.layout.activity_guide_second_layout, null);
        View viewThird = lf.inflate(R.layout.activity_guide_third_layout, null);
        mViewList.add(viewFirst);
        mViewList.add(viewSecond);
        mViewList.add(viewThird);
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // The next button is the only way out of the guide besides system back.
        jumpActivityByToken();
    }

    private void jumpActivityByToken() {
        // LoginActivity writes this key on a successful login; a missing key gives null, which
        // TextUtils.isEmpty treats the same as an empty string.
        String token = Hawk.get("hawk_key_user_token");
        if (TextUtils.isEmpty(token)){
            // Both branches finish this screen, so back from the next screen does not return to
            // the guide.
            startActivity(new Intent(getApplication(), LoginActivity.class));
            finish();
        }else {
            startActivity(new Intent(getApplication(),MainActivity.class));
            finish();
        }
    }




}
