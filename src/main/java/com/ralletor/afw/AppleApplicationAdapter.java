/*
 * Registers, through the Apple application API, a listener that routes the Mac OS X application
 * menu's About item to the main window menu bar's about action and its Quit item to framework
 * shutdown, leaving other application events unhandled. A failure during registration is caught
 * and reported only on Mac OS X, so elsewhere it passes silently.
 */
package com.ralletor.afw;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.ralletor.afw.ui.MainWindowMenuBar;

import java.awt.event.ActionEvent;

/**
 * Connects the framework to the Mac OS X application menu
 */
public class AppleApplicationAdapter {

    /**
     * Registers a listener handling the "About" and "Quit" items of the
     * Mac OS X application menu
     */
    public static void registerMenuListener() {
        // Throwable rather than Exception is caught so that linkage errors from the Apple classes
        // are absorbed too.
        try {
            Application.getApplication().addApplicationListener(
                    new ApplicationListener()
                    {
                        @Override
						public void handleAbout(ApplicationEvent e) {
                            MainWindowMenuBar mb = Framework.getMainWindow().getMenuBar();
                            // Without a menu bar About does nothing, yet the event is still marked
                            // handled.
                            if (mb != null) {
                                mb.getAboutAction().actionPerformed(
                                        new ActionEvent(
                                                this, 0, "Mac OS X menubar"));
                            }
                            e.setHandled(true);
                        }

                        // Empty handlers leave these events unmarked as handled.
                        @Override
						public void handleOpenApplication(ApplicationEvent event) {}

                        @Override
						public void handleOpenFile(ApplicationEvent event) {}

                        @Override
						public void handlePreferences(ApplicationEvent event) {}

                        @Override
						public void handlePrintFile(ApplicationEvent event) {}

                        @Override
						public void handleQuit(ApplicationEvent e) {
                            // Quit uses the same shutdown call as the application runner's
                            // window-closing listener.
                            Framework.getInstance().shutdown();
                            e.setHandled(true);
                        }

                        @Override
						public void handleReOpenApplication(ApplicationEvent event) {}
            });
        } catch (Throwable e) {
            if (Framework.isRunningOnMacOSX()) {
                System.err.println("Failed to register ApplicationListener: " + e.getMessage());
            }
        }
    }
}
