/*
 * Holds a notification's content and delivery settings plus the counters a scheduler updates.
 * Callers pass the priority as an int, which is mapped to the Priority enum on construction and
 * back with getPriorityInt. The name-only constructor leaves every other field at its default, and
 * the 13-argument one forwards to the full constructor with active true, lastShowedTime 0,
 * scheduled false and showedCounter 0. setShowed manages the repeat budget by using up repeats on
 * each showing after the first.
 */
package com.galvenor.notifications.common;

import android.app.Notification;
import android.net.Uri;

/**
 * One local notification as the game describes it, plus its delivery state (id, scheduled,
 * shown counter, timestamp). New notifications start active, unscheduled, never shown, id 0.
 */
public class CustomNotification {

	/** Notification priorities, each with the int that the builder and the PRIORITY column take. */
	public enum Priority {
		/**
		 * The values come from the Notification.PRIORITY_* constants, which run from -2 for MIN to
		 * 2 for MAX.
		 */
		MIN(Notification.PRIORITY_MIN), LOW(Notification.PRIORITY_LOW), DEFAULT(Notification.PRIORITY_DEFAULT),
		HIGH(Notification.PRIORITY_HIGH), MAX(Notification.PRIORITY_MAX);

		private final int value;

		Priority(int value) {
			this.value = value;
		}
	}

	/**
	 * Neither constructor sets it, so it stays 0 until setId; the factory restores it separately.
	 */
	private int id = 0;
	private String name;
	private String title;
	private String message;
	private String tickerText;
	private boolean exactTime;
	private long time;
	private Priority priority = Priority.DEFAULT;
	private int repeats;
	private long repeatTime;
	private String iconName;
	private String soundName;
	private long[] vibrationPattern;
	private int color;
	private boolean active = true;
	private long lastShowedTime;
	private boolean scheduled = false;
	private int showedCounter = 0;
	/**
	 * Like soundUri, it is set only through its setter, so both constructors leave it 0 and
	 * soundUri null.
	 */
	private long timestamp;
	private Uri soundUri;

	public CustomNotification(String name) {
		this.name = name;
	}

	public CustomNotification(String name, String title, String message, String tickerText, boolean exactTime, long time, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
		this(name, title, message, tickerText, exactTime, time, getPriorityFromInt(priority), repeats, repeatTime, iconName, soundName, vibrationPattern, color, true, 0, false, 0);
	}

	public CustomNotification(String name, String title, String message, String tickerText, boolean exactTime, long time, Priority priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color, boolean active, long lastShowedTime, boolean scheduled, int showedCounter) {
		this.name = name;
		this.title = title;
		this.message = message;
		this.tickerText = tickerText;
		this.exactTime = exactTime;
		this.time = time;
		this.priority = priority;
		this.repeats = repeats;
		this.repeatTime = repeatTime;
		this.iconName = iconName;
		this.soundName = soundName;
		this.vibrationPattern = vibrationPattern;
		this.color = color;
		this.active = active;
		this.lastShowedTime = lastShowedTime;
		this.scheduled = scheduled;
		this.showedCounter = showedCounter;
	}

	/** The priority whose int is given; an int outside MIN..MAX gives DEFAULT. */
	public static Priority getPriorityFromInt(int value) {
		// Linear scan over the five values: 1 gives HIGH, while 7 finds no match and falls through
		// to DEFAULT, as does a missing extra read as 0.
		for (Priority p : Priority.values()) {
			if (p.value == value) {
				return p;
			}
		}
		return Priority.DEFAULT;
	}

	public int getPriorityInt() {
		return priority.value;
	}

	/**
	 * Counts a showing: a showing after the first uses up one repeat, so repeats = N shows it
	 * 1 + N times.
	 */
	public void setShowed(boolean showed) {
		if (showed) {
			// Trace with repeats 2: the first showing moves the counter from 0 to 1 and keeps
			// repeats at 2, the second gives repeats 1 and counter 2, and the third gives repeats
			// 0 and counter 3.
			if (showedCounter > 0) {
				repeats--;
			}
			showedCounter++;
			lastShowedTime = System.currentTimeMillis();
		} else {
			// Resets only the counter; repeats and lastShowedTime are kept, so the repeats already
			// used up are not restored.
			showedCounter = 0;
		}
	}

	public boolean wasShowed() {
		// True after at least one showing since the last reset.
		return showedCounter > 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getTickerText() {
		return tickerText;
	}

	public boolean isExactTime() {
		return exactTime;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getRepeats() {
		return repeats;
	}

	public long getRepeatTime() {
		return repeatTime;
	}

	public String getIconName() {
		return iconName;
	}

	public String getSoundName() {
		return soundName;
	}

	public long[] getVibrationPattern() {
		return vibrationPattern;
	}

	public int getColor() {
		return color;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getLastShowedTime() {
		return lastShowedTime;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public int getShowedCounter() {
		return showedCounter;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Uri getSoundUri() {
		return soundUri;
	}

	public void setSoundUri(Uri soundUri) {
		this.soundUri = soundUri;
	}
}
