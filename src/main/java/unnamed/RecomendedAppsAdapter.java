/*
 * Binds a caller-owned list, kept rather than copied, to cells whose root view must itself be a
 * TextView. Each bind sets a new click listener, so a recycled cell opens the app it now shows.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvanor.PassportStatus.R;
import com.lanvanor.PassportStatus.model.RecomendedAppModel;

import java.util.ArrayList;

/**
 * Grid cells of the recommended apps: each app's name; a tap opens that app's store page.
 */
public class RecomendedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<RecomendedAppModel> apps;

    public RecomendedAppsAdapter(Context context, ArrayList<RecomendedAppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_cell, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured by the listener, so the tap uses the app bound here rather than reading the
        // list again later.
        final RecomendedAppModel app = apps.get(position);
        ((TextView) holder.itemView).setText(app.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
