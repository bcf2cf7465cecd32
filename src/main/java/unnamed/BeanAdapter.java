/*
 * Binds a caller-owned list of Beans to rows by position; the list is kept, not copied, so changes
 * show only after the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvanor.PassportStatus.R;
import com.lanvanor.PassportStatus.model.Bean;

import java.util.ArrayList;

/**
 * Rows of the voter-detail list: each Bean's title and description.
 */
public class BeanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<Bean> beans;

    public BeanAdapter(Context context, ArrayList<Bean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; attachToRoot false leaves
        // adding the row to the RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.bean_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.txtTitle)).setText(beans.get(position).getTitle());
        ((TextView) holder.itemView.findViewById(R.id.txtDescription)).setText(beans.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }
}
