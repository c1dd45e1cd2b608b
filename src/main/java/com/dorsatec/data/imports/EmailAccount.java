/*
 * Holds connection settings for one mail account: host, port, username, password, account type, a
 * check schedule and a properties string. It also links to the EmailImport rows that reference it
 * by accountId. Validation rules sit on the getters, while the plain setters and the chainable
 * host, port, username and similar methods just assign fields, so values are checked only when
 * validation runs. Host plus username must be unique in the table. Identity for equals, hashCode
 * and getId is the generated accountId alone.
 */
package com.dorsatec.data.imports;

import com.dorsatec.data.Audit;
import com.dorsatec.data.TimeDurationUserType;
import com.dorsatec.data.interceptors.AuditableModified;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.SafeText;
import com.dorsatec.kernel.db.ValidSchedule;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.TypeDef;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "email_account", uniqueConstraints = @UniqueConstraint(columnNames = { "username", "host" }))
@TypeDef(name = "duration", typeClass = TimeDurationUserType.class)
@PublishEvents
@Audit
@Requires(Permission.IMPORT_ADMIN)
public class EmailAccount implements Identifiable, Serializable, AuditableModified {

	private static final long serialVersionUID = -4717970838749718951L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int accountId;

	@Column(nullable = false)
	private String host;

	// Boxed so it can be null before validation; getPort requires a value from 1 to 65535.
	private Integer port;

	@Column(nullable = false)
	private String username;

	private String password;
	
	private String checkInterval;

	// Loaded lazily with the EXTRA option, so size queries need not fetch every import. There is
	// no setter, and the list is filled from the accountId column of email_import.
	@OneToMany(fetch = FetchType.LAZY)
	@LazyCollection(LazyCollectionOption.EXTRA)
	@JoinColumn(name="accountId",referencedColumnName="accountId")
	@Exclude
	private List<EmailImport> imports;
	
	@Exclude
	private Date lastModified;

	// Stored by constant name, so renaming an AccountType constant changes which stored rows still
	// match.
	@Enumerated(EnumType.STRING)
	private AccountType accountType;

	private String properties;
	
	// Not persisted; getStr builds its value from username and host on each call instead of
	// reading this field.
	@Transient
	@Inline
	private String str; 
	
	public String getStr() {
        // Gives the same text as toString; for example, username user and host imap give
        // user@imap.
        return username + "@" + host;
    }


	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	@SafeText
	@NotEmpty
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@Max(65535)
	@Min(1)
	@NotNull
	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	@SafeText
	@NotEmpty
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	@ValidSchedule
	@NotEmpty
	public String getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(String checkInterval) {
		this.checkInterval = checkInterval;
	}

	public List<EmailImport> getImports() {
		return imports;
	}

	@Override
	public Serializable getId() {
		return accountId;
	}

	@Override
	public Date getLastModified() {
		return this.lastModified;
	}

	@Override
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	@Override
	public String toString() {
		return username + "@" + host;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EmailAccount)) {
			return false;
		}
		EmailAccount account = (EmailAccount) obj;
		// Compares ids only, so an edited copy of a saved account still equals the stored one, and
		// unsaved accounts with id 0 equal each other.
		return this.getAccountId() == account.getAccountId();
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, which matches equals.
		return this.getAccountId();
	}


	// Chainable setter that assigns the field directly, like setHost, so it also skips validation.
	public EmailAccount host(String host) {
		this.host = host;
		return this;
	}

	public EmailAccount port(Integer port) {
		this.port = port;
		return this;
	}

	public EmailAccount username(String username) {
		this.username = username;
		return this;
	}

	public EmailAccount password(String password) {
		this.password = password;
		return this;
	}

	public EmailAccount accountType(AccountType accountType) {
		this.accountType = accountType;
		return this;
	}

	public EmailAccount checkInterval(String checkInterval) {
		this.checkInterval = checkInterval;
		return this;
	}

	public EmailAccount properties(String properties) {
		this.properties = properties;
		return this;
	}
}
