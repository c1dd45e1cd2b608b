package com.dorsatec.data;

import com.dorsatec.data.party.QueueConfig;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Counts and times for one queue, optionally for one user, stamped with createdDate.
 */
@Table(name = "queue_history_aggregate")
@Entity
public class QueueHistoryAggregate implements Identifiable, Serializable {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int queueHistoryAggregateId;

	/**
	 * The written queue column; the queue relation below is read-only and only reflects it.
	 */
	private int queueId;

	private long currentSize;
	private long completedCount;
	private long medianTime;
	private long avgTime;
	private long percentile;
	private long takenCount;
	private long inSla;

	private Date createdDate;

	/**
	 * Nullable, so a row can exist without a user; the user relation is read-only.
	 */
	@Column(nullable = true)
	private Integer userId;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "userId", referencedColumnName = "userId", nullable = true, insertable = false, updatable = false)
	@Exclude
	private User user;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "queueId", referencedColumnName = "queueId", nullable = true, insertable = false, updatable = false)
	@Exclude
	private QueueConfig queue;

	public int getQueueHistoryAggregateId() {
		return queueHistoryAggregateId;
	}

	public void setQueueHistoryAggregateId(int queueHistoryAggregateId) {
		this.queueHistoryAggregateId = queueHistoryAggregateId;
	}

	public int getQueueId() {
		return queueId;
	}

	public void setQueueId(int queueId) {
		this.queueId = queueId;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getTakenCount() {
		return takenCount;
	}

	public void setTakenCount(long takenCount) {
		this.takenCount = takenCount;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdAt) {
		this.createdDate = createdAt;
	}

	public long getInSla() {
		return inSla;
	}

	public void setInSla(long inSla) {
		this.inSla = inSla;
	}

	public long getCompletedCount() {
		return completedCount;
	}

	public void setCompletedCount(long completedCount) {
		this.completedCount = completedCount;
	}

	/**
	 * Derived, not stored: takenCount 10 and completedCount 7 give 3. It goes negative if
	 * completedCount exceeds takenCount.
	 */
	public long getSkippedCount() {
		return takenCount - completedCount;
	}

	public long getAvgTime() {
		return avgTime;
	}

	public void setAvgTime(long avgTime) {
		this.avgTime = avgTime;
	}

	public long getMedianTime() {
		return medianTime;
	}

	public void setMedianTime(long medianTime) {
		this.medianTime = medianTime;
	}

	public long getPercentile() {
		return percentile;
	}

	public void setPercentile(long percentile) {
		this.percentile = percentile;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public QueueConfig getQueue() {
		return queue;
	}

	/**
	 * The user must be non-null; its id is read before the relation is set.
	 */
	public void setUser(User user) {
		this.userId = user.getUserId();
		this.user = user;
	}

	/**
	 * The queue must be non-null; queueId is the column actually written.
	 */
	public void setQueue(QueueConfig queue) {
		this.queueId = queue.getQueueId();
		this.queue = queue;
	}

	/**
	 * Identity is the generated id and exact class only; every unsaved instance has id 0 and so
	 * equals every other.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o || o != null
				&& getClass() == o.getClass()
				&& queueHistoryAggregateId == ((QueueHistoryAggregate) o).queueHistoryAggregateId;
	}

	@Override
	public int hashCode() {
		return queueHistoryAggregateId;
	}

	/**
	 * Lists the counters and skippedCount, but not the id, queue or user.
	 */
	@Override
	public String toString() {
		return "["
				+ "currentSize:"
				+ currentSize
				+ ", "
				+ "completedCount:"
				+ completedCount
				+ ", "
				+ "medianTime:"
				+ medianTime
				+ ", "
				+ "avgTime:"
				+ avgTime
				+ ", "
				+ "percentile:"
				+ percentile
				+ ", "
				+ "takenCount:"
				+ takenCount
				+ ", "
				+ "skippedCount:"
				+ getSkippedCount()
				+ ", "
				+ "inSla:"
				+ inSla
				+ ", "
				+ "createdDate:"
				+ createdDate
				+ "]";
	}

	@Override
	public Serializable getId() {
		return getQueueHistoryAggregateId();
	}
}
