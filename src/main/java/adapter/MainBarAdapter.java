/*
 * Binds bottom-navigation entries to a RecyclerView row layout. Selection is held as a numeric
 * type and compared with each entry's string type during binding, so setSelectedType and setRedDot
 * each rebind every row. Clicks go to the registered listener: tapping the already-selected home
 * entry of type 1 asks for a scroll to top, and every other tap reports the adapter position.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MainBarList;

import java.util.List;

/**
 * 首页底导
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.BarHolder> {

    /**
     * Receives taps from bound rows. Nothing is delivered while no listener is set.
     */
    public interface OnBarItemClickListener {
        void onItemClick(View v, int position);

        void onScrollToTop(View v);
    }

    private int selectedType;
    private Context context;
    private List<MainBarList> barList;
    private boolean redDot;
    private OnBarItemClickListener listener;

    /**
     * The list is held as given, and getItemCount reads its size on each layout pass.
     */
    public MainBarAdapter(int selectedType, Context context, List<MainBarList> barList, int templateType, boolean isClickBar, boolean isShow) {
        this.selectedType = selectedType;
        this.context = context;
        this.barList = barList;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    // 红点显示在类型为8的底导上
    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnBarItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BarHolder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(final BarHolder holder, int position) {
        MainBarList bar = barList.get(position);
        // The int is turned into text to match the string type, so a selectedType of 8 matches an
        // entry whose type is "8".
        boolean selected = String.valueOf(selectedType).equals(bar.getType());
        holder.icon.setImageResource(bar.getIcon());
        holder.icon.setSelected(selected);
        holder.title.setText(bar.getTitle());
        holder.title.setSelected(selected);
        // The dot needs both the flag and type "8". Any other entry uses GONE, so the dot takes no
        // space.
        holder.dot.setVisibility(redDot && "8".equals(bar.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // 再次点击正在显示的首页：回到顶部
            if (selected && "1".equals(bar.getType())) {
                listener.onScrollToTop(v);
            } else {
                // getAdapterPosition is read at click time rather than at bind time, so the
                // position stays right if rows moved after binding.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return barList.size();
    }

    /**
     * Caches the icon, title and dot views, which are looked up once per inflated row.
     */
    static class BarHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View dot;

        BarHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.main_bar_iv);
            title = itemView.findViewById(R.id.main_bar_tv);
            dot = itemView.findViewById(R.id.main_bar_dot);
        }
    }
}
