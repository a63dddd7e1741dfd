/*
 * Presenter bound to SMBFileListActivity that adds nothing beyond the base presenter.
 */
package com.calneza.smb.ui;

import com.jude.beam.expansion.BeamBasePresenter;

public class SMBFileListActivityPresenter extends BeamBasePresenter<SMBFileListActivity> {
}
