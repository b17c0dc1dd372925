import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Applet that builds the scheduling dialogs and keeps their controls consistent; item events from
 * the device-type combo, delivery checkboxes, period options and template combo are all routed
 * through itemStateChanged.
 */
public class Sched extends Applet implements ItemListener, ActionListener
{
    private Color blu_scuro = new Color(0x9db5cd);

    public String[] langStrings = new String[250];
    public JComboBox template_choice = new JComboBox();
    private int lastClass = 0;
    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    public Frame mF = new Frame();
    public DispClass[] devClasses = new DispClass[MAX_CLASSES];
    public int classesnr = 0;
    public DispData[] devData = new DispData[MAX_DISPOSITIVOS];
    public int devDatanr = 0;
    public Font appBoldFont = new Font("arial", Font.BOLD, 12);
    public boolean deviceWinIsOpen = false;
    private JComboBox deviceType = new JComboBox();
    public JCheckBox eventJLabels;
    public int eventType = 0;
    public JComboBox eventTypeJComboBox;
    public JCheckBox classIsEnabled;
    public JCheckBox faxingType;
    public JCheckBox emailingType;
    public JButton addrecbut;
    private JComboBox attach_list;
    private JCheckBox attach_cb;
    public JRadioButton ptype1;
    public JRadioButton ptype2;
    public JCheckBox ptype3, ptypeGiorn;
    public JButton butheaders;
    public JTextField pdata1 = new JTextField(4), pdata2 = new JTextField(4);
    public Dialog devicesWin;
    public int[] windowIndexes = new int[MAX_DISPOSITIVOS];
    public JCheckBox[] windowCBS = new JCheckBox[MAX_DISPOSITIVOS];
    public int totalIndexes = 0;
    public JTextField windowName = new JTextField(26);
    public boolean editingClass = false;
    public int editingClassWhich = 0;

    public void itemStateChanged(ItemEvent e)
    {
        int i2, itemIndex;
        Panel p, p2, p5;
        GridBagConstraints gridbagConstraints;

        if (e.getItemSelectable() == deviceType)
        {
            if (deviceWinIsOpen)
            {
                itemIndex = 0;

                if (devicesWin != null)
                {
                    devicesWin.setVisible(false);
                }

                // Editing with editingClassWhich of -1 has no class to show, so the dialog is
                // closed and both flags are cleared instead of rebuilding.
                if (editingClass && (editingClassWhich == -1))
                {
                    editingClass = false;
                    deviceWinIsOpen = false;
                    return;
                }

                // The modal dialog is rebuilt from scratch on every device-type change, so the
                // list always reflects the current filter; setVisible(true) below blocks until it
                // is hidden.
                devicesWin = new Dialog(mF, langStrings[123], true);

                devicesWin.setResizable(false);

                devicesWin.setBackground(blu_scuro);
                devicesWin.setForeground(Color.black);

                ScrollPane dsp = new ScrollPane();
                p = new Panel();
                p2 = new Panel();
                devicesWin.setLayout(new GridBagLayout());
                gridbagConstraints = new GridBagConstraints();

                p2.setLayout(new GridBagLayout());

                for (i2 = 0; i2 < devDatanr; i2++)
                {
                    // Operator precedence groups this as (typology matches) OR (selection is
                    // "All"), so "All" lists every device, including those with a null typology.
                    if ((devData[i2].typology != null) && (devData[i2].typology.equals(deviceType.getSelectedItem())) || deviceType.getSelectedItem().equals("All"))
                    {
                        boolean addchk = false;

                        // if we are editing a Class, then set the corresponding checkboxes
                        if (editingClass && (editingClassWhich != -1))
                        {
                            // seek every index, in the selected class!
                            for (int ei = 0; ei < devClasses[editingClassWhich].dispNr; ei++)
                            {
                                // A device is pre-checked when its index in devData appears
                                // anywhere in the edited class's dispositivi list; duplicates
                                // there only set the flag again.
                                if (devClasses[editingClassWhich].dispositivi[ei] == i2)
                                {
                                    addchk = true;
                                }
                            }
                        }

                        windowCBS[itemIndex] = new JCheckBox(devData[i2].nomeDisp_orig, addchk);
                        windowCBS[itemIndex].setBackground(blu_scuro);

                        gridbagConstraints.gridx = 0;
                        gridbagConstraints.gridy = itemIndex;
                        gridbagConstraints.gridwidth = 1;
                        gridbagConstraints.gridheight = 1;
                        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                        gridbagConstraints.anchor = GridBagConstraints.NORTH;
                        gridbagConstraints.weightx = 1.0;
                        gridbagConstraints.weighty = 0.0;

                        p2.add(windowCBS[itemIndex], gridbagConstraints);
                        // windowIndexes maps each visible checkbox row back to its devData index,
                        // because the filter skips devices and rows are numbered densely; for
                        // example, if only devices 2 and 5 match, rows 0 and 1 map to 2 and 5.
                        windowIndexes[itemIndex] = i2;
                        itemIndex++;
                    }
                }

                gridbagConstraints.gridx = 0;
                gridbagConstraints.gridy = itemIndex;
                gridbagConstraints.gridwidth = 1;
                gridbagConstraints.gridheight = 1;
                gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridbagConstraints.anchor = GridBagConstraints.NORTH;
                gridbagConstraints.weightx = 0.0;
                gridbagConstraints.weighty = 1.0;
                // An empty filler panel with weighty 1.0 takes the spare vertical space, so the
                // checkbox rows stay packed at the top of the scroll area.
                p2.add(new Panel(), gridbagConstraints);

                // totalIndexes is the number of valid rows in windowCBS and windowIndexes; entries
                // past it may still hold checkboxes from an earlier filter.
                totalIndexes = itemIndex;

                dsp.setSize(350, 350);
                dsp.add(p2);
                p.setLayout(new GridLayout(2, 2));
                p.setFont(appBoldFont);
                p.add(new JLabel(langStrings[125]));
                p.add(windowName);
                windowName.setForeground(Color.black);

                // if we are editing a Class, then set the windowName
                if (editingClass)
                {
                    // Only reached with a valid editingClassWhich, because the -1 case returned
                    // earlier.
                    windowName.setText(devClasses[editingClassWhich].className);
                }

                gridbagConstraints.gridx = 0;
                gridbagConstraints.gridy = 0;
                gridbagConstraints.gridwidth = 2;
                gridbagConstraints.gridheight = 1;
                gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridbagConstraints.anchor = GridBagConstraints.CENTER;
                gridbagConstraints.weightx = 1.0;
                gridbagConstraints.weighty = 0.0;
                devicesWin.add(p, gridbagConstraints);

                p.add(new JLabel(langStrings[124]));
                p.add(deviceType);
                deviceType.setForeground(Color.black);

                gridbagConstraints.gridx = 0;
                gridbagConstraints.gridy = 1;
                gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridbagConstraints.anchor = GridBagConstraints.CENTER;
                gridbagConstraints.weighty = 0.0;
                // The same panel p is added a second time, after its last two cells have been
                // filled; AWT removes it from its earlier position, so it appears once, in row 1.
                devicesWin.add(p, gridbagConstraints);


                gridbagConstraints.gridy = 2;
                gridbagConstraints.fill = GridBagConstraints.BOTH;
                gridbagConstraints.weighty = 1.0;
                devicesWin.add(dsp, gridbagConstraints);
                // end of frame creation

                p5 = new Panel();


                final JButton bottoneseltutti = new JButton(langStrings[126]);
                bottoneseltutti.setForeground(Color.black);
                bottoneseltutti.setBackground(blu_scuro);
                bottoneseltutti.setActionCommand("selAll");
                bottoneseltutti.addActionListener(this);
                p5.add(bottoneseltutti);
                final JButton bottonedeseltutti = new JButton(langStrings[127]);
                bottonedeseltutti.setForeground(Color.black);
                bottonedeseltutti.setBackground(blu_scuro);
                bottonedeseltutti.setActionCommand("deselAll");
                bottonedeseltutti.addActionListener(this);
                p5.add(bottonedeseltutti);



                // The layout is set after the first two buttons are added; GridLayout positions
                // components when layout runs, so all four buttons end up in a 2x2 grid.
                p5.setLayout(new GridLayout(2, 2, 0, 0));

                final JButton bottonecont;
                if (editingClass)
                {
                    bottonecont = new JButton(langStrings[128]);
                }
                else
                {
                    bottonecont = new JButton(langStrings[129]);
                }
                bottonecont.setForeground(Color.black);
                bottonecont.setBackground(blu_scuro);
                // The confirm and cancel buttons use fixed action commands; only the label changes
                // between editing a class and creating one.
                bottonecont.setActionCommand("contDev");
                bottonecont.addActionListener(this);
                p5.add(bottonecont);
                final JButton bottoneannulla = new JButton(langStrings[130]);
                bottoneannulla.setForeground(Color.black);
                bottoneannulla.setBackground(blu_scuro);
                bottoneannulla.setActionCommand("cancDev");
                bottoneannulla.addActionListener(this);
                p5.add(bottoneannulla);

                gridbagConstraints.gridy = 3;

                gridbagConstraints.gridwidth = 1;
                gridbagConstraints.gridheight = 2;
                gridbagConstraints.weighty = 0.0;
                devicesWin.add(p5, gridbagConstraints);

                // pannello di destra
                JPanel p5destra = new JPanel();
                p5destra.setLayout(new GridLayout(0, 1, 0, 0));
                p5destra.setBackground(blu_scuro);
                Panel p5d1 = new Panel();
                classIsEnabled = new JCheckBox(langStrings[215], true);
                classIsEnabled.setBackground(blu_scuro);
                p5d1.add(classIsEnabled);

                if (editingClass)
                {
                    // When editing, the enabled box shows the class's stored state rather than the
                    // default of true.
                    classIsEnabled.setSelected(devClasses[editingClassWhich].isEnabled);
                }

                p5destra.add(p5d1);

                Panel p5d2 = new Panel();
                eventTypeJComboBox = new JComboBox();
                eventTypeJComboBox.addItem(langStrings[132]);
                eventTypeJComboBox.addItem(langStrings[3]);
                p5d2.add(eventTypeJComboBox);

                JButton bottonecontAdd = new JButton(langStrings[131]);
                bottonecontAdd.setForeground(Color.black);
                bottonecontAdd.setBackground(blu_scuro);
                bottonecontAdd.setActionCommand("contDevAdd");
                bottonecontAdd.addActionListener(this);
                p5d2.add(bottonecontAdd);

                p5destra.add(p5d2);

                gridbagConstraints.gridy = 3;
                gridbagConstraints.gridx = 1;

                gridbagConstraints.gridwidth = 1;
                gridbagConstraints.gridheight = 2;
                gridbagConstraints.fill = GridBagConstraints.NONE;
                gridbagConstraints.anchor = GridBagConstraints.EAST;
                gridbagConstraints.weightx = 1.0;
                gridbagConstraints.weighty = 0.0;
                devicesWin.add(p5destra, gridbagConstraints);

                // Centres the 650x500 dialog on the screen; on a 1920x1080 screen its origin is
                // (635, 290).
                devicesWin.setBounds(((int) screenSize.width / 2) - 325, ((int) screenSize.height / 2) - 250, 650, 500);
                devicesWin.setVisible(true);
                devicesWin.setResizable(false);
            }
        }
        else if ((e.getItemSelectable() == emailingType) || (e.getItemSelectable() == faxingType))
        {
            // The add-recipient button is usable only while at least one delivery method is
            // ticked; exceptions are ignored, so a control that has not been created yet does not
            // stop the remaining steps.
            if (faxingType.isSelected() || emailingType.isSelected())
            {
                try
                {
                    addrecbut.setEnabled(true);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                try
                {
                    addrecbut.setEnabled(false);
                }
                catch (Exception ex)
                {
                }
            }

            // The attachment option needs email delivery and is unavailable in ptype1 mode; when
            // it is disabled, the attachment list is disabled as well.
            if (emailingType.isSelected() && !ptype1.isSelected())
            {
                try
                {
                    attach_cb.setEnabled(true);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                try
                {
                    attach_cb.setEnabled(false);
                    attach_list.setEnabled(false);
                }
                catch (Exception ex)
                {
                }
            }

            // The attachment list follows its checkbox, but only while that checkbox is itself
            // enabled.
            if (attach_cb.isEnabled() && attach_cb.isSelected())
            {
                attach_list.setEnabled(true);
            }
            else
            {
                attach_list.setEnabled(false);
            }

        }
        else if (e.getItemSelectable() == ptypeGiorn)
                {
                    // Ticking ptypeGiorn forces ptype2 with fixed values 24 and 240, locks the
                    // period controls and clears and disables fax and email; unticking re-enables
                    // them without restoring earlier values or selections.
                    if (ptypeGiorn.isSelected())
                    {
                        ptype2.setSelected(true);
                        ptype3.setSelected(false);
                        pdata1.setText("24");
                        pdata2.setText("240");
                        pdata1.setEnabled(false);
                        pdata2.setEnabled(false);
                        ptype3.setEnabled(false);
                        ptype1.setEnabled(false);
                        ptype2.setEnabled(false);
                        faxingType.setSelected(false);
                        faxingType.setEnabled(false);
                        emailingType.setEnabled(false);
                        emailingType.setSelected(false);
                    }
                    else
                    {
                        pdata1.setEnabled(true);
                        pdata2.setEnabled(true);
                        ptype3.setEnabled(true);
                        ptype1.setEnabled(true);
                        ptype2.setEnabled(true);
                        faxingType.setEnabled(true);
                        emailingType.setEnabled(true);
                    }
                }
                else if (e.getItemSelectable() == ptype3)
                    {
                        // ptype3 forces eventJLabels on and locks it; clearing ptype3 releases it
                        // and lets checkHasTwo decide whether it must stay locked.
                        if (ptype3.isSelected())
                        {
                            eventJLabels.setSelected(true);
                            eventJLabels.setEnabled(false);
                            pdata2.setEnabled(true);
                        }
                        else
                        {
                            eventJLabels.setEnabled(true);
                            checkHasTwo();
                            pdata2.setEnabled(false);
                        }
                    }
                    else if ((e.getItemSelectable() == ptype1 || e.getItemSelectable() == ptype2) && e.getStateChange() == ItemEvent.SELECTED)
                        {
                            if (ptype1.isSelected())
                            {
                                pdata1.setEnabled(false);
                                pdata2.setEnabled(false);
                                ptype3.setEnabled(false);
                                butheaders.setEnabled(false);
                                checkHasTwo();

                                attach_cb.setEnabled(false);
                                attach_list.setEnabled(false);
                            }
                            else
                            {
                                pdata1.setEnabled(true);
                                pdata2.setEnabled(true);
                                ptype3.setEnabled(true);
                                butheaders.setEnabled(true);
                                if (ptype3.isSelected())
                                {
                                    eventJLabels.setSelected(true);
                                    eventJLabels.setEnabled(false);
                                    pdata2.setEnabled(true);
                                }
                                else
                                {
                                    eventJLabels.setEnabled(true);
                                    pdata2.setEnabled(false);
                                }

                                // ptype1 is not selected on this path, so the check reduces to
                                // whether email delivery is ticked.
                                if (emailingType.isSelected() && !ptype1.isSelected())
                                {
                                    try
                                    {
                                        attach_cb.setEnabled(true);
                                        if (attach_cb.isSelected())
                                        {
                                            attach_list.setEnabled(true);
                                        }
                                    }
                                    catch (Exception ex1)
                                    {
                                    }
                                }

                                checkHasTwo();
                            }
                        }
                        else if (e.getItemSelectable() == template_choice)
                            {
                                //check which index is it
                                int template_index = template_choice.getSelectedIndex();
                                int e2 = 0;
                                int i = 0;

                                // if selected index is 0, then stop
                                if (template_index == 0)
                                {
                                    return;
                                }
                                else
                                {
                                    // else, check all the class devices, and operate accordingly to the index
                                    // 1 = only the first label, 2 = every label, 3 = no label
                                    if (devClasses[lastClass] != null)
                                    {
                                        for (i = 0; i < devClasses[lastClass].dispNr; i++)
                                        {
                                            if (template_index == 2)
                                            {
                                                // select every label
                                                for (e2 = 0; e2 < devData[devClasses[lastClass].dispositivi[i]].analNR; e2++)
                                                {
                                                    // A missing or short labels_orig entry raises an
                                                    // exception that is ignored, so the remaining labels
                                                    // and devices are still processed.
                                                    try
                                                    {
                                                        devData[devClasses[lastClass].dispositivi[i]].labels_orig[e2].setSelected(true);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                    }; // in caso di errore ignorare la cosa
                                                }
                                            }
                                            else if (template_index == 1)
                                            {
                                                for (e2 = 0; e2 < devData[devClasses[lastClass].dispositivi[i]].analNR; e2++)
                                                {
                                                    try
                                                    {
                                                        devData[devClasses[lastClass].dispositivi[i]].labels_orig[e2].setSelected(false);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                    }; // in caso di errore ignorare la cosa
                                                }
                                                // Template 1 clears every label and then ticks label
                                                // 0; a device with no labels raises an exception,
                                                // which is ignored.
                                                try
                                                {
                                                    devData[devClasses[lastClass].dispositivi[i]].labels_orig[0].setSelected(true);
                                                }
                                                catch (Exception ex)
                                                {
                                                }; // in caso di errore ignorare la cosa
                                            }
                                            else if (template_index == 3)
                                            {
                                                // deselect every label
                                                for (e2 = 0; e2 < devData[devClasses[lastClass].dispositivi[i]].analNR; e2++)
                                                {
                                                    try
                                                    {
                                                        devData[devClasses[lastClass].dispositivi[i]].labels_orig[e2].setSelected(false);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                    }; // in caso di errore ignorare la cosa
                                                }
                                            }
                                        } // for deviceS


                                    } // if last class exists
                                } // if index not 0 - zero is description

                            } // if template choice



    }

    /**
     * Locks eventJLabels on when ptype2 and ptype3 are both selected, or when any device of any
     * class has two or more labels selected; otherwise it re-enables and clears a box that was
     * locked. Only acts when eventType is 1 and ptype1 or ptype2 is selected.
     */
    public void checkHasTwo()
    {
        int i, e;
        boolean ledg = false;
        int cnt;

        if (eventType == 1)
        {
            if (ptype1.isSelected() || ptype2.isSelected())
            {
                for (i = 0; i < classesnr; i++)
                {
                    // ledg stops the scan at the first device found with two or more selected
                    // labels; a null class entry is skipped.
                    if ((devClasses[i] != null) && (!ledg))
                    {
                        for (e = 0; e < devClasses[i].dispNr; e++)
                        {
                            if (!ledg)
                            {
                                cnt = 0;
                                for (int ff = 0; ff < devData[devClasses[i].dispositivi[e]].analNR; ff++)
                                {
                                    if (devData[devClasses[i].dispositivi[e]].labels_orig[ff].isSelected())
                                    {
                                        cnt++;
                                    }
                                }

                                // Two selected labels are enough; for example, a device with
                                // labels 0 and 3 ticked sets ledg.
                                if (cnt >= 2)
                                {
                                    ledg = true;
                                }
                            }
                        }

                    }
                }


                if (ptype2.isSelected() && ptype3.isSelected())
                {
                    eventJLabels.setSelected(true);
                    eventJLabels.setEnabled(false);
                }
                else if (ledg == true)
                {
                    eventJLabels.setSelected(true);
                    eventJLabels.setEnabled(false);
                }
                else if (eventJLabels.isEnabled() == false)
                {
                    eventJLabels.setSelected(false);
                    eventJLabels.setEnabled(true);
                }
            }
        }
    }
}
