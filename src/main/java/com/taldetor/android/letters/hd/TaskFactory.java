/*
 * Builds the puzzle tasks from the letters.json asset. Each array entry becomes a Task named by
 * its "name" field. The full image, outline and piece drawables are resolved by reflection on
 * R.drawable from that name, and each piece is paired with its target point. Any read, parse or
 * missing-resource failure is rethrown as RuntimeException, so one bad entry stops all task
 * creation. Tasks are keyed by name, so a repeated name keeps the later entry.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.graphics.Point;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zok.android.letters.R;

public class TaskFactory {

	/**
	 * Multiplies every coordinate from the JSON; at 1.0 the points are used as written, truncated
	 * to int.
	 */
	private static final float FACTOR = 1.0f;
	private static final String PART_SUFFIX = "_part_";
	private static final String OUTLINE_SUFFIX = "_outline";

	private Context mContext;

	public TaskFactory(Context context) {
		this.mContext = context;
	}

	public Map<String, Task> createTasks() {
		try {
			InputStream is = mContext.getAssets().open("letters.json");
			
			Map<String, Task> result = new HashMap<String, Task>();
			JSONArray tasks = new JSONArray(Utils.readText(is));
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject taskObj = tasks.getJSONObject(i);
				Task task = createTask(taskObj);
				result.put(task.getName(), task);
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * For example:
	 * {"name":"ш","pieces":[[994,134],[705,310],[460,339],[216,313],[472,258],[472,465],[736,434],[968,419],[706,538],[456,463],[192,415],[681,731],[418,680],[173,610],[552,768],[301,746]]}
	 */
	private Task createTask(JSONObject taskObj) throws JSONException {
		String name = taskObj.getString("name");
		Task result = new Task();
		result.setName(name);
		result.setImageResource(getDrawableId(name));
		result.setOutlineResource(getDrawableId(name + OUTLINE_SUFFIX));
		result.setPieces(createPieces(taskObj));
		return result;
	}

	private List<PieceData> createPieces(JSONObject taskObj) throws JSONException {
		List<PieceData> result = new ArrayList<PieceData>();
		String name = taskObj.getString("name");
		JSONArray pieces = taskObj.getJSONArray("pieces");
		for (int i = 0; i < pieces.length(); i++) {
			JSONArray p = pieces.getJSONArray(i);
			// Piece drawables are numbered from 1 in array order, so the third pair of a task uses
			// name + "_part_3".
			int resource = getDrawableId(name + PART_SUFFIX + (i + 1));
			// Each pair is read as [x, y].
			Point destPosition = new Point((int) (FACTOR * p.getInt(0)), (int) (FACTOR * p.getInt(1)));
			result.add(new PieceData(resource, destPosition));
		}
		return result;
	}

	private int getDrawableId(String name) {
		try {
			// The name must exist as an R.drawable field; otherwise the reflection error is
			// rethrown as RuntimeException.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
