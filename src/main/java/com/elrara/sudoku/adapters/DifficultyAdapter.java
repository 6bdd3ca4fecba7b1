/*
 * Binds a list of difficulties to rows. Each row shows its name at once and a loading text in the
 * detail line, which a DifficultyLoader callback then replaces with a formatted label. One loader,
 * created with the adapter, serves every row.
 */
package com.elrara.sudoku.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrara.sudoku.R;
import com.elrara.sudoku.core.LevelLabel;
import com.elrara.sudoku.entities.Difficulty;
import com.elrara.sudoku.gui.DifficultyLoader;

import java.util.ArrayList;

public class DifficultyAdapter extends RecyclerView.Adapter<DifficultyAdapter.DifficultyViewHolder> {
    private ArrayList<Difficulty> difficulties;
    private Context context;
    private DifficultyLoader loader;

    /**
     * Returns the backing list itself, not a copy.
     */
    public ArrayList<Difficulty> getDifficulties() {
        return difficulties;
    }

    public DifficultyAdapter(ArrayList<Difficulty> difficulties, Context context) {
        this.difficulties = difficulties;
        this.context = context;
        this.loader = new DifficultyLoader(context);
    }

    public class DifficultyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView detailView;

        public DifficultyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.diffName);
            detailView = itemView.findViewById(R.id.diffDetail);
        }
    }

    @NonNull
    @Override
    public DifficultyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_difficulty_layout, parent, false);
        return new DifficultyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final DifficultyViewHolder holder, int position) {
        Difficulty currentItem = difficulties.get(position);
        holder.nameView.setText(currentItem.getName());
        // The placeholder is set on every bind so a recycled row never shows the previous item's
        // detail while loading.
        holder.detailView.setText(this.context.getString(R.string.loading));
        loader.load(currentItem.getId(), new DifficultyLoader.LoadCallback() {
            @Override
            public void onLoaded(LevelLabel labelData) {
                // A null label leaves the loading text in place.
                if (labelData != null) holder.detailView.setText(labelData.format(context));
            }
        });
    }

    @Override
    public int getItemCount() {
        return difficulties.size();
    }
}
