/*
 * Checks AccountUtil's profile helpers on FanaticAccount. accountsAreNotEqual must report a change
 * in any one editable field, in either argument order. set must copy one account's fields onto
 * another under per-field rules.
 */
package com.lorvalix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.dto.fanatic.FanaticAccount;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

public class AccountUtilProfileTest {

    /**
     * Builds a fresh account on every call, so an edit to one copy never reaches another; the
     * birthdate is left unset.
     */
    private static FanaticAccount account() {
        FanaticAccount account = new FanaticAccount();
        account.setGivenName("Ada");
        account.setSurname("Byron");
        account.setHomeTown("London");
        // A fixed photo value that the later assertion compares literally.
        account.setBase64EncodedPhoto("cGhvdG8=");
        return account;
    }

    @Test
    public void accountsAreNotEqualOnlyWhenAFieldChanged() {
        // An account made in the app has no birthdate.
        assertFalse(AccountUtil.accountsAreNotEqual(AccountUtil.duplicateAccount(account()), account()));

        // Each edit changes exactly one field. Two of them matter most: a birthdate set where the
        // other side has none, and a photo set to null.
        List<Consumer<FanaticAccount>> edits = Arrays.asList(
                a -> a.setGivenName("Augusta"),
                a -> a.setSurname("King"),
                a -> a.setBirthdate(new Date(0)),
                a -> a.setHomeTown("Ockham"),
                a -> a.setBase64EncodedPhoto(null));
        for (Consumer<FanaticAccount> edit : edits) {
            FanaticAccount changed = account();
            edit.accept(changed);
            assertTrue(AccountUtil.accountsAreNotEqual(changed, account()));
            // Both argument orders are checked, so a comparison that only catches a change on one
            // side would fail here.
            assertTrue(AccountUtil.accountsAreNotEqual(account(), changed));
        }
    }

    @Test
    public void setKeepsNamesAndHometownForEmptyValuesButCopiesBirthdateAndPhoto() {
        FanaticAccount edits = new FanaticAccount();
        edits.setGivenName("");
        edits.setBirthdate(new Date(1000));
        FanaticAccount target = account();

        // The source has an empty given name, a null surname and a null hometown, and the target
        // keeps "Ada", "Byron" and "London". The birthdate of 1000 ms is copied, and the null
        // photo overwrites the target's.
        AccountUtil.set(edits, target);
        assertEquals("Ada", target.getGivenName());
        assertEquals("Byron", target.getSurname());
        assertEquals("London", target.getHomeTown());
        assertEquals(new Date(1000), target.getBirthdate());
        // The target gets its own Date object, so mutating one account's birthdate cannot change
        // the other's.
        assertNotSame(edits.getBirthdate(), target.getBirthdate());
        assertNull(target.getBase64EncodedPhoto());

        // Copying the other way, the empty given name and null hometown are filled in and the
        // photo is copied. The source's null birthdate leaves the target's 1000 ms in place.
        AccountUtil.set(account(), edits);
        assertEquals("Ada", edits.getGivenName());
        assertEquals("London", edits.getHomeTown());
        assertEquals("cGhvdG8=", edits.getBase64EncodedPhoto());
        assertEquals(new Date(1000), edits.getBirthdate());
    }
}
