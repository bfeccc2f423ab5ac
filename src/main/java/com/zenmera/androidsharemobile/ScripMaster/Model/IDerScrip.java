/*
 * Marks an IScrip as a derivatives instrument without adding methods.
 */
package com.zenmera.androidsharemobile.ScripMaster.Model;

public interface IDerScrip extends IScrip {
}
