/*
 * Pairs a habit id with a finished flag to record whether that habit was completed.
 */
package com.fentedor.android.entity.object;

public class SaveHabitObject {
	public String habitId; // 习惯Id

	public String isFinish; // 0-未完成，1-完成
}
