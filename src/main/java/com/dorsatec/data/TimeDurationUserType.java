/*
 * Hibernate calls these methods to read and write TimeDuration columns. nullSafeGet turns a BIGINT
 * into a duration of that many milliseconds, and nullSafeSet writes it back.
 */
package com.dorsatec.data;

import com.dorsatec.kernel.TimeDuration;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.TimeUnit;

import org.hibernate.usertype.UserType;

/**
 * Stores a TimeDuration as its milliseconds in one BIGINT column. TimeDuration is immutable, so
 * values are shared rather than copied.
 */
public class TimeDurationUserType implements UserType {

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.BIGINT };
	}

	@Override
	public Class<?> returnedClass() {
		return TimeDuration.class;
	}

	@Override
	public boolean equals(Object x, Object y) {
		// Two nulls are equal. Otherwise equality is TimeDuration's own, which compares
		// milliseconds.
		return x == null ? y == null : x.equals(y);
	}

	@Override
	public int hashCode(Object x) {
		return x.hashCode();
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		// getLong returns 0 for SQL NULL, so wasNull separates a stored zero from no value.
		long milliseconds = rs.getLong(names[0]);
		return rs.wasNull() ? null : new TimeDuration(milliseconds, TimeUnit.MILLISECONDS);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
		if (value == null) {
			// A null duration is written as a typed SQL NULL rather than as 0.
			st.setNull(index, Types.BIGINT);
		} else {
			st.setLong(index, ((TimeDuration) value).getMilliseconds());
		}
	}

	@Override
	public Object deepCopy(Object value) {
		// TimeDuration's only field is final, so returning the same instance is enough for
		// Hibernate's snapshots and cache.
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		// TimeDuration implements Serializable, so the value itself can go into the second-level
		// cache.
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
