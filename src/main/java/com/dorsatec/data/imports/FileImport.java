/*
 * Holds the persisted settings for one folder-based document import, stored in its own table
 * joined to the shared import_setting row of its ImportSetting parent. Plain getters and setters
 * serve the persistence layer, and a parallel set of fluent methods returning this lets callers
 * build an instance in one chain. The datamap, preProcess and form associations are read-only
 * mappings, so their setters also copy the target's id into datamapId, preProcessId or formId,
 * which are the columns actually written. Several fluent methods reach into inherited fields or
 * setters, so a single chain can fill both tables.
 */
package com.dorsatec.data.imports;

import com.dorsatec.data.Audit;
import com.dorsatec.data.Form;
import com.dorsatec.data.Server;
import com.dorsatec.data.TimeDurationUserType;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.User;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.TimeDuration;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;
import com.dorsatec.utils.Utils;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * this defines a file share to import documents from along with all the settings required to process the files in it.
 */
@Entity
@Table(name = "file_import")
@TypeDef(name = "duration", typeClass = TimeDurationUserType.class)
@PublishEvents
@Order
@Audit
@Requires(Permission.IMPORT_ADMIN)
public class FileImport extends ImportSetting implements Identifiable {

    /**
     * Unique and non-null at the column level; getName returns it, and both getTableName and
     * toString are built from it.
     */
    @Inline
    @Column(unique = true, nullable = false)
    private String name;

    @Column(nullable = false)
    private String folderPath;

    private boolean recursive;

    private String inclusionFilter;

    private String exclusionFilter;

    /**
     * Kept as a raw string; nothing in this class parses or checks its format.
     */
    @Column(nullable = false)
    private String runInterval;

    @Type(type = "duration")
    private TimeDuration purgeAge;

    /**
     * amount of time to wait before retrying a failed import
     */
    @Type(type = "duration")
    private TimeDuration retryAge;

    /**
     * Stored by constant name, so renaming a FileImportType constant changes which stored rows
     * still match.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private FileImportType fileImportType;

    /**
     * This id column, not the datamap association, is what gets written; it can be set directly or
     * filled by setDatamap.
     */
    private Long datamapId;

    private Long preProcessId;

    private Integer formId;

    /*
     datamap, preProcess and form mappings are read only (not insertable or updatable);
     the matching id fields are what get persisted
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "datamapId", referencedColumnName = "docId", nullable = true, insertable = false, updatable = false)
    private Document datamap;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "preProcessId", referencedColumnName = "docId", nullable = true, insertable = false, updatable = false)
    private Document preProcess;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "formId", referencedColumnName = "formId", nullable = true, insertable = false, updatable = false)
    private Form form;

    /**
     * New instances default to true; as a Boolean it can still be set to null.
     */
    private Boolean importFailures = true;

    /**
     * Stored by constant name; UpdateType currently defines only CSV.
     */
    @Enumerated(EnumType.STRING)
    private UpdateType updateType;

    private String indexExtension;

    private String updateExpression;

    /**
     * Length 1, so only a single character fits; the same holds for csvQualifier.
     */
    @Column(length = 1)
    private String csvDelimiter;

    @Column(length = 1)
    private String csvQualifier;

    public String getExclusionFilter() {
        return exclusionFilter;
    }

    @NotEmpty
    public String getFolderPath() {
        return folderPath;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setExclusionFilter(String exclusionFilter) {
        this.exclusionFilter = exclusionFilter;
    }

    public void setFolderPath(String folder) {
        // Surrounding whitespace is trimmed and null passes through unchanged, so "  /in  " is
        // stored as "/in".
        this.folderPath = folder == null ? folder : folder.trim();
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public String getRunInterval() {
        return runInterval;
    }

    public void setRunInterval(String runInterval) {
        this.runInterval = runInterval;
    }

    public TimeDuration getPurgeAge() {
        return purgeAge;
    }

    public void setPurgeAge(TimeDuration purgeAge) {
        this.purgeAge = purgeAge;
    }

    public TimeDuration getRetryAge() {
        return retryAge;
    }

    public void setRetryAge(TimeDuration retryAge) {
        this.retryAge = retryAge;
    }

    @NotNull
    public FileImportType getFileImportType() {
        return fileImportType;
    }

    public void setFileImportType(FileImportType fileImportType) {
        this.fileImportType = fileImportType;
    }

    public Long getDatamapId() {
        return datamapId;
    }

    public void setDatamapId(Long datamapId) {
        this.datamapId = datamapId;
    }

    public Long getPreProcessId() {
        return preProcessId;
    }

    public void setPreProcessId(Long preProcessId) {
        this.preProcessId = preProcessId;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public Document getDatamap() {
        return datamap;
    }

    public void setDatamap(Document datamap) {
        this.datamap = datamap;
        // The association is insertable=false and updatable=false, so only datamapId reaches the
        // database; setDatamap(null) clears both fields.
        this.datamapId = datamap == null ? null : datamap.getDocId();
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public Document getPreProcess() {
        return preProcess;
    }

    public void setPreProcess(Document preProcess) {
        this.preProcess = preProcess;
        this.preProcessId = preProcess == null ? null : preProcess.getDocId();
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
        // Keeps formId in step with the read-only form mapping, as the other two association
        // setters do; both form(...) and Form(...) go through here.
        this.formId = form == null ? null : form.getFormId();
    }

    public FileImport form(Form form) {
        setForm(form);
        return this;
    }

    @Override
    public Serializable getId() {
        // Returns the inherited int importId boxed as an Integer; it stays 0 until the generated
        // id is assigned.
        return importId;
    }

    public String getInclusionFilter() {
        return inclusionFilter;
    }

    public void setInclusionFilter(String inclusionFilter) {
        this.inclusionFilter = inclusionFilter;
    }

    public String getIndexExtension() {
        return indexExtension;
    }

    public void setIndexExtension(String indexExtension) {
        this.indexExtension = indexExtension;
    }

    public Boolean getImportFailures() {
        return importFailures;
    }

    public void setImportFailures(Boolean importFailures) {
        this.importFailures = importFailures;
    }

    public String getUpdateExpression() {
        return updateExpression;
    }

    public void setUpdateExpression(String updateExpression) {
        this.updateExpression = updateExpression;
    }

    public String getCsvDelimiter() {
        return csvDelimiter;
    }

    public void setCsvDelimiter(String csvDelimiter) {
        this.csvDelimiter = csvDelimiter;
    }

    public String getCsvQualifier() {
        return csvQualifier;
    }

    public void setCsvQualifier(String csvQualifier) {
        this.csvQualifier = csvQualifier;
    }

    public void setName(String name) {
        // Trims like setFolderPath, so " Inbox " becomes "Inbox"; null is kept as null.
        this.name = name == null ? null : name.trim();
    }

    public FileImport name(String name) {
        // Assigns the value as given with no trimming, unlike setName, so name(" Inbox ") keeps
        // the spaces.
        this.name = name;
        return this;
    }

    public FileImport folderPath(String folderPath) {
        // Also stores the path untrimmed, unlike setFolderPath.
        this.folderPath = folderPath;
        return this;
    }

    public FileImport recursive(boolean recursive) {
        this.recursive = recursive;
        return this;
    }

    public FileImport inclusionFilter(String inclusionFilter) {
        this.inclusionFilter = inclusionFilter;
        return this;
    }

    public FileImport exclusionFilter(String exclusionFilter) {
        this.exclusionFilter = exclusionFilter;
        return this;
    }

    public FileImport runInterval(String runInterval) {
        this.runInterval = runInterval;
        return this;
    }

    public FileImport purgeAge(TimeDuration purgeAge) {
        this.purgeAge = purgeAge;
        return this;
    }

    public FileImport retryAge(TimeDuration retryAge) {
        this.retryAge = retryAge;
        return this;
    }

    public FileImport importType(FileImportType fileImportType) {
        this.fileImportType = fileImportType;
        return this;
    }

    public FileImport datamapId(Long datamapId) {
        // Sets only the id column; the datamap object already held is left as it was, so
        // getDatamap can differ from this id until the entity is reloaded.
        this.datamapId = datamapId;
        return this;
    }

    public FileImport preProcessId(Long preProcessId) {
        this.preProcessId = preProcessId;
        return this;
    }

    public FileImport formId(Integer formId) {
        this.formId = formId;
        return this;
    }

    public FileImport Datamap(Document datamap) {
        setDatamap(datamap);
        return this;
    }

    public FileImport PreProcess(Document preProcess) {
        setPreProcess(preProcess);
        return this;
    }

    public FileImport Form(Form form) {
        setForm(form);
        return this;
    }

    public FileImport importFailures(Boolean importFailures) {
        this.importFailures = importFailures;
        return this;
    }

    public FileImport updateType(UpdateType updateType) {
        this.updateType = updateType;
        return this;
    }

    public FileImport indexExtension(String indexExtension) {
        this.indexExtension = indexExtension;
        return this;
    }

    public FileImport updateExpression(String updateExpression) {
        this.updateExpression = updateExpression;
        return this;
    }

    public FileImport csvDelimiter(String csvDelimiter) {
        this.csvDelimiter = csvDelimiter;
        return this;
    }

    public FileImport csvQualifier(String csvQualifier) {
        this.csvQualifier = csvQualifier;
        return this;
    }

    public FileImport enabled(boolean enabled) {
        // Writes the inherited enabled field directly; there is no setter logic to bypass.
        this.enabled = enabled;
        return this;
    }

    public FileImport runAs(User runAs) {
        setRunAs(runAs);
        return this;
    }

    public FileImport node(Node node) {
        setNode(node);
        return this;
    }

    public FileImport server(Server server) {
        setServer(server);
        return this;
    }

    public FileImport serverId(Integer serverId) {
        // Sets only the id; the inherited server association is read-only, so the id is what gets
        // stored.
        this.serverId = serverId;
        return this;
    }

    public FileImport visibility(DocumentVisibility visibility) {
        setVisibility(visibility);
        return this;
    }

    public FileImport inputHandlerClass(String inputHandlerClass) {
        this.inputHandlerClass = inputHandlerClass;
        return this;
    }

    public String getTableName() {
        // Prefixes "sync_" to the configured name and passes the result to Utils.dbName.
        return Utils.dbName("sync_" + getName());
    }

    public String toString() {
        // Identifies the import by name, replacing ImportSetting's id-based form.
        return "FileImport[" + getName() + "]";
    }

    @Override
    @Name
    public String getName() {
        return name;
    }

    public String getAuditDescription() {
        // Returns the same fixed label for every instance, implementing the abstract method from
        // ImportSetting.
        return "File Import";
    }

    private static final long serialVersionUID = -307380436455107608L;
}
