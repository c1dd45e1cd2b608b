/*
 * Maps a queue_config row. Only its generated queueId is mapped, and getId returns it as the
 * Identifiable id.
 */
package com.dorsatec.data.party;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The settings of a work queue, whose history QueueHistoryAggregate counts.
 */
@Entity
@Table(name = "queue_config")
public class QueueConfig implements Identifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the provider when the queue is persisted. Until then it reads 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int queueId;

	public int getQueueId() {
		return queueId;
	}

	@Override
	public Serializable getId() {
		return getQueueId();
	}
}
