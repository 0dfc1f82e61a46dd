/*
 * Builds the letter tasks from the asset letters.json, a JSON array of objects that each hold a
 * name and a pieces array of [x, y] pairs. Each task's drawables are found by reflection on
 * R.drawable, using names derived from the task name. Any read, parse or missing-drawable failure
 * makes createTasks throw a RuntimeException.
 */
package zok.android.letters;

import android.content.Context;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFactory {
	private static final String LAYOUT_SUFFIX = "_layout";
	private static final String OUTLINE_SUFFIX = "_outline";
	private static final String PART_SUFFIX = "_part_";

	private Context mContext;
	
	public TaskFactory(Context context) {
		this.mContext = context;
	}
	
	public Map<String, Task> createTasks() {
		try {
			InputStream inputStream = mContext.getAssets().open("letters.json");
			Map<String, Task> result = new HashMap<String, Task>();
			
			JSONArray tasks = new JSONArray(readText(inputStream));
			for (int taskIndex = 0; taskIndex < tasks.length(); taskIndex++) {
				JSONObject taskObj = tasks.getJSONObject(taskIndex);
				Task task = createTask(taskObj);
				// A later task with a duplicate name replaces the earlier one.
				result.put(task.getName(), task);
			}
			
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private Task createTask(JSONObject taskObj) throws JSONException {
		String name = taskObj.getString("name");
		
		Task result = new Task();
		result.setName(name);
		// For a task named a, the drawables a, a_layout and a_outline must all exist.
		result.setImageResource(getDrawableId(name));
		result.setLayoutResource(getDrawableId(name + LAYOUT_SUFFIX));
		result.setOutlineResource(getDrawableId(name + OUTLINE_SUFFIX));
		result.setPieces(createPieces(taskObj));
		
		return result;
	}
	
	private List<PieceData> createPieces(JSONObject taskObj) throws JSONException {
		List<PieceData> result = new ArrayList<PieceData>();
		String name = taskObj.getString("name");
		JSONArray pieces = taskObj.getJSONArray("pieces");
		
		for (int i = 0; i < pieces.length(); i++) { 
			JSONArray piece = pieces.getJSONArray(i);
			// Piece drawables are numbered from 1, so the first entry of a uses a_part_1. Each
			// entry gives that piece's destination x and y.
			int resource = getDrawableId(name + PART_SUFFIX + (i + 1));
			Point destPosition = new Point(piece.getInt(0) , piece.getInt(1));
			
			result.add(new PieceData(resource, destPosition));
		}
		
		return result; 
	}

	private int getDrawableId(String drawableName) {
		int result;
		
		try {
			result = R.drawable.class.getField(drawableName).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return result;
	}
	
    private String readText(InputStream inputStream) {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
    	byte[] buf = new byte[1024]; 
    	int len; 
    	try { 
    		// Reads in 1 KB chunks until read returns -1 at end of stream.
    		while ((len = inputStream.read(buf)) != -1) { 
    			outputStream.write(buf, 0, len); 
    		} 
       	    outputStream.close(); 
    	    inputStream.close(); 
    	} catch (IOException e) { 
    	    	
    	} 
    	    
    	return outputStream.toString(); 
    }
}
