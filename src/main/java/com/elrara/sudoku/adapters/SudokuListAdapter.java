/*
 * Binds saved puzzles to list rows. Each row shows a read-only board decoded from the saved data,
 * a state line built from the level and status, play times and optional extra text. Taps on any
 * part of the row go back to SudokuListActivity by level. Every bind resets visibility, colors and
 * listeners because rows are recycled. Item ids are level numbers, so the list is expected to hold
 * each level once.
 */
package com.elrara.sudoku.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrara.sudoku.R;
import com.elrara.sudoku.core.BoardCodec;
import com.elrara.sudoku.entities.SavedGame;
import com.elrara.sudoku.gui.SudokuBoardView;
import com.elrara.sudoku.gui.SudokuListActivity;
import com.elrara.sudoku.gui.TimeFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SudokuListAdapter extends RecyclerView.Adapter<SudokuListAdapter.SudokuViewHolder> {


	private Context context;
	private ArrayList<SavedGame> sudokus;
	private SudokuListActivity activity;
	

	public class SudokuViewHolder extends RecyclerView.ViewHolder {
		public SudokuBoardView boardView;
		public TextView stateView;
		public TextView timeView;
		public TextView lastPlayedView;
		public TextView createdView;
		public TextView noteView;
		public ImageButton resetButton;
		public RelativeLayout blockedLayout;
		public RelativeLayout completedLayout;
		public TextView bestTimeView;
		public LinearLayout infoLayout;

		public SudokuViewHolder(View itemView) {
			super(itemView);

			boardView = itemView
					.findViewById(R.id.sudoku_board);
			stateView = itemView.findViewById(R.id.state);
			timeView = itemView.findViewById(R.id.time);
			lastPlayedView = itemView.findViewById(R.id.last_played);

			createdView = itemView.findViewById(R.id.created);
			noteView = itemView.findViewById(R.id.note);
			resetButton = itemView.findViewById(R.id.resetBtn);
			blockedLayout = itemView.findViewById(R.id.blockedLyt);
			bestTimeView = itemView.findViewById(R.id.besttime);
			infoLayout = itemView.findViewById(R.id.infoLyt);

			completedLayout = itemView.findViewById(R.id.completedLyt);
		}
	}

	public SudokuListAdapter(ArrayList<SavedGame> sudokus, Context context,
			SudokuListActivity activity, long selected) {
		this.sudokus = sudokus;
		this.context = context;
		this.activity = activity;
		// Stable ids let RecyclerView match rows across changes by getItemId.
		this.setHasStableIds(true);
	}

	/**
	 * Only swaps the reference; RecyclerView redraws after the caller sends a change notification.
	 */
	public void setSudokus(ArrayList<SavedGame> sudokus) {
		this.sudokus = sudokus;
	}

	@Override
	public long getItemId(int position) {
		// With stable ids on, two entries with the same level would share an id.
		return sudokus.get(position).getLevel();
	}

	@Override
	public int getItemCount() {
		return sudokus.size();
	}

	@Override
	public SudokuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_sudoku_layout, parent, false);
		return new SudokuViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final SudokuViewHolder holder, int position) {
		final SavedGame sudoku = sudokus.get(position);

		String boardData = sudoku.getBoardData();
		BoardCodec board;
		// A board string that fails to decode leaves the board view with null cells instead of
		// failing the bind.
		try {
			board = BoardCodec.decode(boardData);
		} catch (Exception e) {
			sudoku.getLevel();
			board = null;
		}
		holder.boardView.setReadOnly(true);
		holder.boardView.setFocusable(false);
		holder.boardView
				.setCells(board);
		// A missing status counts as 1, available; a non-numeric one throws from parseInt.
		int status = 1;
		if (sudoku.getStatus() != null) {
			status = Integer.parseInt(sudoku.getStatus());
		}


		String state;
		// Status 1 shows the locked overlay and hides reset. Status 0 hides both overlays and
		// shows reset. Status 2 shows the completed overlay and reset. Any other value gets empty
		// text and keeps whatever visibility the recycled row had.
		switch (status) {
		case 1:
            holder.resetButton.setVisibility(View.GONE);
            state = context.getString(R.string.str_level)+" "+sudoku.getLevel() + " - " + context.getString(R.string.str_available);
            holder.blockedLayout.setVisibility(View.VISIBLE);
            holder.completedLayout.setVisibility(View.GONE);
			break;
		case 0:
            holder.resetButton.setVisibility(View.VISIBLE);
            state = context.getString(R.string.str_level)+" "+sudoku.getLevel() + " - " + context.getString(R.string.playing);
            holder.blockedLayout.setVisibility(View.GONE);
            holder.completedLayout.setVisibility(View.GONE);
			break;
		case 2:
            holder.resetButton.setVisibility(View.VISIBLE);
            state = context.getString(R.string.str_level)+" "+sudoku.getLevel() + " - " + context.getString(R.string.solved);
            holder.blockedLayout.setVisibility(View.GONE);
            holder.completedLayout.setVisibility(View.VISIBLE);
			break;
            default:
                state = "";
                break;
		}

        // state is never null at this point, so the state line is always shown.
        holder.stateView.setVisibility((state == null) ? View.GONE : View.VISIBLE);
        // Levels 161 through 164 replace the whole state text with the endless label, whose X
        // placeholder becomes the level word.
        if(sudoku.getLevel() == 161 || sudoku.getLevel() == 162 || sudoku.getLevel() == 163 || sudoku.getLevel() == 164) {
            state = context.getString(R.string.str_endless).replace("X", context.getString(R.string.str_level));

        }
		holder.stateView.setText(state);
        // Both branches set a color because a recycled row may carry the grey of a solved puzzle.
        if(status == 2){
            holder.stateView.setTextColor(Color.rgb(150,150,150));
        }
        else{
            holder.stateView.setTextColor(Color.BLACK);
        }

		String time = null;
		long timeL = 0;
		if (sudoku.getTime() != null) {
			timeL = Long.parseLong(sudoku.getTime());
		}

		// A time of 0, or none stored, leaves time null and hides the time line.
		if (timeL != 0) {
			time = new TimeFormatter().format(timeL);
		}
        holder.timeView.setVisibility((time == null) ? View.GONE : View.VISIBLE);
		holder.timeView.setText(time);
        if(status == 2){
            holder.timeView.setTextColor(Color.rgb(150,150,150));
        }
        else{
            holder.timeView.setTextColor(Color.BLACK);
        }

        String bestTime = null;
        long bestTimeL = 0;
        if (sudoku.getBestTime() != null) {
            bestTimeL = Long.parseLong(sudoku.getBestTime());
        }
        // The best-time text is written only when nonzero; otherwise the view is hidden below and
        // any old text stays unseen.
        if (bestTimeL != 0) {
            bestTime = new TimeFormatter().format(bestTimeL);
            holder.bestTimeView.setText(context.getString(R.string.str_best_time) + " " + bestTime);
        }

        holder.bestTimeView.setVisibility((bestTime == null) ? View.GONE : View.VISIBLE);

		String lastPlayed = null;
		long lastPlayedL = 0;
		if (sudoku.getLastPlayedAt() != null)
			lastPlayedL = Long.parseLong(sudoku.getLastPlayedAt());
		if (lastPlayedL != 0) {
			lastPlayed = context.getString(R.string.last_played_at,
					formatTimestamp(lastPlayedL));
		}

        // The last-played and created lines are filled in but kept hidden.
        holder.lastPlayedView.setVisibility(View.GONE);
		holder.lastPlayedView.setText(lastPlayed);

		String created = null;
		// Unlike the other fields, createdAt is parsed without a null check, so it must hold a
		// number.
		long createdL = Long.parseLong(sudoku.getCreatedAt());
		if (createdL != 0) {
			created = context.getString(R.string.created_at,
					formatTimestamp(createdL));
		}
        holder.createdView.setVisibility(View.GONE);
		holder.createdView.setText(created);

		String note = "";
		note = sudoku.getNote();
		if (note != null && note.trim() != "") {
			holder.noteView.setText("blablabla" + note);
		}
        else{
            holder.noteView.setVisibility(View.GONE);
        }

        // Both outcomes of this test are GONE, so the note line ends up hidden for every item.
        holder.noteView.setVisibility((note == null || note.trim().equals("")) ? View.GONE : View.GONE);
		holder.noteView.setText(note);

		// Listeners are re-attached on each bind so they capture the level of the item now in this
		// row.
		holder.resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                activity.confirmReset(sudoku.getLevel());
			}
		});
        // The info area, the completed and locked overlays and the board all open the same puzzle
        // by level.
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                activity.onPuzzleClicked(sudoku.getLevel());
			}
		});
        holder.completedLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                activity.onPuzzleClicked(sudoku.getLevel());
			}
		});

        // The touch is consumed so that its lift comes back here. Only the lift opens the puzzle; a
        // scroll cancels the touch instead.
        holder.boardView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v,
                                   MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    activity.onPuzzleClicked(sudoku.getLevel());
                }
                return true;
            }
        });
        holder.blockedLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                activity.onPuzzleClicked(sudoku.getLevel());
			}
		});
	}

	/**
	 * Picks one of three phrasings by comparing against local midnight today and against exactly
	 * 24 hours ago. At 10:00, a 09:00 timestamp gives the time-today text. A timestamp of 20:00
	 * the day before gives the yesterday text. A timestamp of 08:00 the day before falls past the
	 * 24-hour mark and gets the full date and time.
	 */
	private String formatTimestamp(long timestamp) {
		Date date = new Date(timestamp);
		Date today = new Date(System.currentTimeMillis());
		Date midnight = new Date(today.getYear(), today.getMonth(),
				today.getDate());
		Date yesterday = new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
		String time;
		java.text.DateFormat timeFormat = DateFormat
				.getTimeInstance(DateFormat.SHORT);
		if (date.after(midnight)) {
			time = context.getString(R.string.at_time, timeFormat.format(date));
		} else if (date.after(yesterday)) {
			time = context.getString(R.string.yesterday_at_time,
					timeFormat.format(date));
		} else {
			java.text.DateFormat dateFormat = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.SHORT);
			time = context.getString(R.string.on_date, dateFormat.format(date));
		}
		return time;
	}

	public void onPositionChanged(long level) {
	}

}
