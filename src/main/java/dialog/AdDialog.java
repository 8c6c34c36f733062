/*
 * Shows the first ad of a list in a dialog. A tap on its image records event "2" for that ad
 * through MainActivity.recordAdEvent, passes a JumpParam built by BannerConverter to JumpManager,
 * and then dismisses. The close view only dismisses.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;

import java.util.List;

import app.live.HttpRequestHelper;
import app.live.JumpManager;
import converter.BannerConverter;

/**
 * 首页广告弹窗：点击广告记录事件"2"并跳转
 */
public class AdDialog extends Dialog {
    private List<ADMData.ListBean> listBeans;

    public AdDialog(Context context, List<ADMData.ListBean> listBeans) {
        super(context);
        this.listBeans = listBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        // Only entry 0 is used, so the list must hold at least one ad; an empty list makes get(0)
        // throw while the dialog is being created.
        final ADMData.ListBean bean = listBeans.get(0);
        ImageView adImage = findViewById(R.id.ad_iv);
        HttpRequestHelper.loadImage(getContext(), bean.getImgUrl(), adImage);
        // The lambda captures bean, so a later change to listBeans does not change which ad a tap
        // records and opens.
        adImage.setOnClickListener(v -> {
            MainActivity.recordAdEvent(bean.getId(), "2", "", getContext(), getClass().getSimpleName());
            JumpManager.getInstance().jump(getContext(), new JumpParam(BannerConverter.convert(bean)));
            dismiss();
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
