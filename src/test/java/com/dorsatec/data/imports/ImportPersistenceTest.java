/*
 * Saves a file import and an email import that share one user, node, server and visibility, then
 * reads each back through fresh() and checks that the purge age, node, allocation and mail account
 * survived the round trip. The email account is saved in the same call as the two imports, and its
 * import list is read back afterwards to check the link from the other side.
 */
package com.dorsatec.data.imports;

import static org.junit.Assert.assertEquals;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.Server;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.TimeDuration;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ImportPersistenceTest extends DatabaseTest {

    @Test
    public void fileAndEmailImportsLoadBackWithTheirAccount() {
        User user = user("importer");
        Node node = node(unique("inbox"), null, user);
        save(node);
        Server server = server();
        DocumentVisibility visibility = visibility();
        // The account polls on a cron-style schedule string, while the file import below takes its
        // runInterval as a bare number.
        EmailAccount account = new EmailAccount().host("localhost").port(143).username(unique("mail"))
                .accountType(AccountType.IMAP).checkInterval("0 0/5 * * * ?");
        FileImport fileImport = new FileImport().name(unique("scans")).folderPath("/srv/scans").runInterval("60")
                .importType(FileImportType.CSV).purgeAge(new TimeDuration(30, TimeUnit.DAYS)).runAs(user).node(node)
                .server(server).visibility(visibility);
        EmailImport emailImport = new EmailImport().attachmentPolicy(AttachmentPolicy.ATTACHMENTS_ONLY).runAs(user)
                .node(node).server(server).visibility(visibility);
        emailImport.setName(unique("mail"));
        emailImport.setAccount(account);
        // The allocation party is set through the plain setter, not the fluent chain, on both
        // imports before they are saved.
        emailImport.setAllocateTo(user);
        fileImport.setAllocateTo(user);
        // The account goes into the same save as the import that refers to it.
        save(account, fileImport, emailImport);

        // Each lookup goes through fresh(), so the loaded objects are compared with the saved ones
        // by equals, not by identity.
        FileImport loadedFile = fresh().find(FileImport.class, fileImport.getImportId());
        assertEquals(new TimeDuration(30, TimeUnit.DAYS), loadedFile.getPurgeAge());
        assertEquals(node, loadedFile.getNode());
        assertEquals(user, loadedFile.getAllocateTo());
        EmailImport loadedEmail = fresh().find(EmailImport.class, emailImport.getImportId());
        assertEquals(AccountType.IMAP, loadedEmail.getAccount().getAccountType());
        assertEquals(user, loadedEmail.getAllocateTo());
        // The account's imports list is filled only from the saved email import, so exactly one
        // entry is expected.
        assertEquals(1, fresh().find(EmailAccount.class, account.getAccountId()).getImports().size());
    }
}
