/*
 * Common base for every event here, holding the id, finish time, total time and finished flag.
 * Subclasses call this parse first, then read their own keys.
 */
package com.rentevo.galaxyempire.google.event;

import com.rentevo.galaxyempire.google.model.BaseResponse;

import org.json.JSONObject;

public class TimedEvent extends BaseResponse
{
	protected double finishTime;
	protected double totalTime;

	protected long eventId;

	protected boolean finished;

	public TimedEvent()
	{
	}

	/**
	 * Expects a non-null object, which each subclass checks before calling. finished is true only
	 * when the key holds exactly 1, and absent times read as NaN.
	 */
	@Override
	public void parse(JSONObject json)
	{
		eventId = json.optLong("event_id");

		finishTime = json.optDouble("finish_time");

		totalTime = json.optDouble("total_time");

		this.finished = (json.optInt("finished") == 1);
	}

	public double getFinishTime()
	{
		return this.finishTime;
	}

	public long getEventId()
	{
		return this.eventId;
	}

	public double getTotalTime()
	{
		return this.totalTime;
	}

	@Override
	public String toString()
	{
		return String.format("eventId: %d, finishTime: %f, totalTime: %f, finished: %s", eventId, finishTime, totalTime,
				finished);
	}
}
