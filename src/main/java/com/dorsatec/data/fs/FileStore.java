/*
 * Maps a file_store row: a named store of some type, tied to a server by id, with free-form string
 * properties kept in the file_store_property table as one row per key. The server association is
 * read-only in the mapping, so the plain serverId column is what gets written, and setServer keeps
 * the two in step. isSync reads the async property. Equality, hashing and getId all use only the
 * generated fileStoreId.
 */
package com.dorsatec.data.fs;

import com.dorsatec.data.Audit;
import com.dorsatec.data.Server;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.Replicate;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "file_store")
@Replicate(false)
@PublishEvents
@Audit
@Order(by = "storeOrder")
public class FileStore implements Identifiable {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int fileStoreId;

    private int storeOrder = 1;

    @Inline
    @Name
    private String name;

    private Integer serverId;

    /**
     * Mapped with insertable and updatable false on the serverId column, so changing this
     * reference alone changes nothing stored; the serverId field carries the value.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="serverId",insertable=false, updatable=false, referencedColumnName="serverId")
    @NotNull
    private Server server;

    private String type;

    /**
     * Each entry becomes a row keyed by property name, and values may be null and are stored as
     * text.
     */
    @CollectionOfElements
    @JoinTable(name = "file_store_property",
            joinColumns = @JoinColumn(name = "fileStoreId"))
    @MapKey(columns = @Column(name = "property", nullable = false))
    @Column(name = "value",nullable = true,columnDefinition = "text")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @NotFound(action = NotFoundAction.IGNORE)
    private Map<String,String> properties;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStoreOrder() {
        return storeOrder;
    }

    public void setStoreOrder(int storeOrder) {
        this.storeOrder = storeOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
        // Copies the server's id so the written column matches, and null clears both. setServerId,
        // by contrast, leaves any loaded server reference as it was.
        this.serverId = (server == null) ? null : server.getServerId();
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public Integer getServerId() {
        return serverId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
    
    public int getFileStoreId(){
    	return this.fileStoreId;
    }
    
    public boolean isSync(){
       // Only the exact lowercase string "true" under async makes the store asynchronous; a
       // missing key, "TRUE" or "yes" all count as sync. Expects the properties map to be
       // non-null.
       return !"true".equals(this.getProperties().get("async"));
    }
    
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(! (o instanceof FileStore))
			return false;
		FileStore fileStore = (FileStore) o;
		if(this.fileStoreId != fileStore.fileStoreId)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return this.fileStoreId;
	}

	@Override
	public String toString() {
		return "FileStore[" + this.name + "]";
	}

	@Override
	public Serializable getId() {
		return this.getFileStoreId();
	}
}
