package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class Swing {

    private static final int alphaShift = 2;
    // Цвет рамки заголовков
    private static final Color titleColor;
    // Шрифт заголовков (Bold, размер 14)
    private static final Font titleFont;
    public static Border buttonBorder;
    // Отступы для левой колонки (leftInsets)
    private static final Insets leftInsets;
    // Отступы для правой колонки (rightInsets)
    private static final Insets rightInsets;
    private static Color foreground;
    private static final Color greenColor;
    private static final Color amberColor;
    private static final Color redColor;
    private static final String[] strings;

    private Swing() {
    }

    // Создает GridBagConstraints с настройками для таблицы
    public static GridBagConstraints gridConstraints(int row, int col) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = row;
        gbc.gridy = col;
        // Ячейка занимает одну строку и один столбец
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Заполнение: по обоим направлениям для левой колонки, по горизонтали для остальных
        gbc.fill = (row == 0) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        // Выравнивание: слева для левой колонки, справа для остальных
        gbc.anchor = (row == 0) ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        // Применяем соответствующие отступы (левая или правая колонка)
        gbc.insets = (row == 0) ? leftInsets : rightInsets;
        // Вес для распределения места: больший для значений (не левой колонки)
        gbc.weightx = (row == 0) ? 0.1 : 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    // Создает GridBagConstraints с настройками для таблицы
    public static GridBagConstraints gridConstraints(int row, int col, int width, int height) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = row;
        gbc.gridy = col;
        // Размеры ячейки задаются явно
        gbc.gridwidth = width;
        gbc.gridheight = height;
        // Заполнение: по обоим направлениям для левой колонки, по горизонтали для остальных
        gbc.fill = (row == 0) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        // Выравнивание: слева для левой колонки, справа для остальных
        gbc.anchor = (row == 0) ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        // Применяем соответствующие отступы (левая или правая колонка)
        gbc.insets = (row == 0) ? leftInsets : rightInsets;
        // Вес для распределения места: больший для значений (не левой колонки)
        gbc.weightx = (row == 0) ? 0.1 : 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    // Добавляет внешний слушатель (listener) на изменение содержимого документа в JTextComponent.
    public static void addDocumentChangeListener(JTextComponent component, ChangeListener internalListener) {
        addDocumentChangeListener(component, internalListener, false);
    }

    /**
     * Добавляет внешний слушатель (listener) на изменение содержимого документа в JTextComponent.
     *
     * @param component      JTextComponent, в котором отслеживаются изменения текста.
     * @param internalListener ChangeListener, уведомляемый об изменениях документа.
     * @param isMainExternal Флаг, передаваемый в DocumentChangeNotifier.
     */
    public static void addDocumentChangeListener(JTextComponent component, ChangeListener internalListener, boolean isMainExternal) {
        Objects.requireNonNull(component);
        Objects.requireNonNull(internalListener);

        // Создаем вспомогательный нотификатор документа, который будет проксировать изменения
        final DocumentChangeNotifier docNotifier = new DocumentChangeNotifier(internalListener, component, isMainExternal);

        // Подписываемся на смену документа у самого компонента
        component.addPropertyChangeListener(strings[13], e -> {
            // Извлекаем старый и новый документ из события
            final Document oldDocument = (Document) e.getOldValue();
            final Document newDocument = (Document) e.getNewValue();

            // Если старый документ был, удаляем от него наш notifier
            if (oldDocument != null) {
                oldDocument.removeDocumentListener(docNotifier);
            }

            // Если установлен новый документ, подписываем на него наш notifier
            if (newDocument != null) {
                newDocument.addDocumentListener(docNotifier);
            }

            // Уведомляем слушателя о замене документа
            docNotifier.changedUpdate(null);
        });

        // После того как связали с property-listener, навешиваем notifier на текущий документ компонента
        Document doc = component.getDocument();
        if (doc != null) {
            doc.addDocumentListener(docNotifier);
        }
    }

    /**
     * Находит JFrame, которому принадлежит компонент
     * @param comp компонент
     * @return JFrame окна
     */
    public static Frame toFrame(Component comp) {
        if (comp == null) {
            throw new IllegalArgumentException(strings[27]);
        }

        // Если компонент уже JFrame
        if (comp instanceof JFrame) {
            return (JFrame) comp;
        }

        // Если компонент содержится в каком-то Window, рекурсивно поднимаемся вверх
        final Window window = SwingUtilities.windowForComponent(comp);
        return toFrame(window);
    }

    public static Window toWindow(Component comp) {
        // Если компонент null, возвращаем корневой фрейм JOptionPane
        if (comp == null) {
            return JOptionPane.getRootFrame();
        }

        // Если компонент уже Window, возвращаем его
        if (comp instanceof Window) {
            return (Window) comp;
        }

        // Если не Window, ищем родительский компонент рекурсивно
        return Swing.toWindow(comp.getParent());
    }

    /**
     * Создаёт редактируемый ValueEditor для элемента item.
     * @param type Тип компонента
     * @param item Элемент с исходным значением
     * @param def Значение по умолчанию
     * @param idField Идентификатор поля
     * @param logger Объект сообщений
     * @return ValueEditor
     */
    public static ValueEditor createBinding(ComponentType type, UnitOption item, double def, String idField, Messages logger) {
        return createBinding(type, item, def, idField, logger, true);
    }

    public static ValueEditor createMeasureEditor(QuantityType type, UnitOption unit, double def, String idField, Messages logger) {
        return createBinding(ComponentType.valueOf(type.name()), unit, def, idField, logger);
    }

    /**
     * Создаёт ValueEditor для элемента item.
     *
     * @param type        Тип компонента
     * @param item        Элемент с исходным значением
     * @param def         Значение по умолчанию
     * @param idField     Идентификатор поля
     * @param logger      Объект сообщений
     * @param editable    true - редактируемое поле, false - только для чтения
     * @return ValueEditor
     */
    public static ValueEditor createBinding(ComponentType type, UnitOption item, double def, String idField, Messages logger, boolean editable) {

        final ValueHolder2 modelBinding = new ValueHolder2<>(new Measure<>(item, def));

        final PropertyKey observable;
        if (editable) {
            observable = Component2.create(ValueType.valueOf(type.name()), idField, (config) -> config.getValue((ValueContext) null),
                    (config, value) -> config.setValue(null, value, true), (config -> EnableState.ENABLED));
        } else {
            observable = Component2.createReadOnly(ValueType.valueOf(type.name()), idField, (config) -> config.getValue((ValueContext) null));
        }

        final ChoiceGroupInfo layoutBuilder = UiStyles.createDefaultLabelSpec();

        final ValueEditorModel configBinding = new ValueEditorModel(logger, observable, modelBinding, layoutBuilder);

        return new ValueEditor(configBinding);

    }

    /**
     * Функция создания титульника панели
     * @param color цвет титульника
     * @param title текст
     */
    public static Border createTitledBorder(Color color, String title) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    /**
     * Общий метод для установки PopupMenu на все JComponent внутри container
     * @param container контейнер для подключения PopupMenu
     * @param popupMenu контекстное меню
     */
    public static void setPopupMenu(Container container, JPopupMenu popupMenu) {
        for (final Component component : container.getComponents()) {

            if (component instanceof JComponent) {
                ((JComponent) component).setComponentPopupMenu(popupMenu);
            }

            if (component instanceof Container) {
                Swing.setPopupMenu((Container) component, popupMenu);
            }

        }
    }

    /**
     * Устанавливает enabled для всех потомков
     * @param container Контейнер для установки значения
     * @param value Значение
     */
    public static void setEnabledRecursive(Container container, boolean value) {
        for (final Component component : container.getComponents()) {

            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(value);
            }

            if (component instanceof Container) {
                Swing.setEnabledRecursive((Container) component, value);
            }

        }
    }

    /**
     * Устанавливает enabled для всех потомков; компоненты с особым именем всегда отключаются
     * @param container Контейнер для установки значения
     * @param value Значение
     */
    public static void setEnabledSkippingNamed(Container container, boolean value) {
        for (final Component component : container.getComponents()) {

            if (component instanceof JComponent) {
                final String name = ((JComponent) component).getName();

                if (name != null && name.equals(strings[24])) {
                    ((JComponent) component).setEnabled(false);
                } else {
                    ((JComponent) component).setEnabled(value);
                }

            }

            if (component instanceof Container) {
                Swing.setEnabledSkippingNamed((Container) component, value);
            }

        }
    }

    /**
     * Отключает/включает все поля в панели; содержимое панелей с особой подсказкой всегда отключается
     * @param container Принимаемый предок
     * @param value Значение
     */
    public static void setPanelEnabled(Container container, boolean value) {
        for (final Component component : container.getComponents()) {

            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(value);
            }

            if (component instanceof Container) {

                String tooltip = "";
                if (component instanceof JPanel) {
                    tooltip = ((JPanel) component).getToolTipText();
                }

                if (tooltip != null && tooltip.equals(strings[12])) {
                    Swing.setEnabledRecursive((Container) component, false);
                } else {
                    Swing.setEnabledRecursive((Container) component, value);
                }

            }

        }
    }

    /**
     * Устанавливает enabled для всех потомков, кроме компонентов заданного класса
     * @param container принимаемый предок
     * @param value Значение
     * @param componentClass класс пропускаемых компонентов
     * @param <T> класс пропускаемых компонентов
     */
    public static <T extends Component> void setEnabledForType(Container container, boolean value, Class<T> componentClass) {
        for (final Component component : container.getComponents()) {

            if (componentClass != null && componentClass.isInstance(component)) {
                continue;
            }

            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(value);
            }

            if (component instanceof Container) {
                Swing.setEnabledForType((Container) component, value, componentClass);
            }

        }
    }

    // Установить цвет текста по умолчанию
    public static void setForeground(Color color) {
        foreground = color;
    }

    // Получить цвет темы из UIManager
    public static Color getThemeColor() {
        return UIManager.getColor(strings[14]);
    }

    // Получить дополнительный цвет из UIManager
    public static Color getSecondaryColor() {
        return UIManager.getColor(strings[23]);
    }

    // Получить акцентный цвет из UIManager
    public static Color getAccentColor() {
        return UIManager.getColor(strings[7]);
    }

    // Сбросить цвет текста по умолчанию на цвет темы
    public static void resetForeground() {
        foreground = getThemeColor();
    }

    public static Color shiftColor(Color base, ChannelType channel) {
        return shiftColor(base, channel, 0.1f, 0.2f);
    }

    @Nullable
    public static Color shiftColor(Color base, ChannelType channel, float lighten, float darken) {
        float r = base.getRed() / 255f;
        float g = base.getGreen() / 255f;
        float b = base.getBlue() / 255f;
        switch (channel) {
            case BLUE -> {
                r = Math.max(r - darken, 0f);
                g = Math.max(g - darken, 0f);
                b = Math.min(b + lighten, 1f);
            }
            case GREEN -> {
                r = Math.max(r - darken, 0f);
                g = Math.min(g + lighten, 1f);
                b = Math.max(b - darken, 0f);
            }
            case RED -> {
                r = Math.min(r + lighten, 1f);
                g = Math.max(g - darken, 0f);
                b = Math.max(b - darken, 0f);
            }
            default -> {
                return null;
            }
        }
        return new Color(r, g, b);
    }

    // Цвет темы, смещённый к синему
    public static Color getSelectionColor() {
        return shiftColor(Swing.getThemeColor(), ChannelType.BLUE, 0.9f, 0.4f);
    }

    public static Color contrastColor(Color bg) {
        final double brightness = (299 * bg.getRed() + 587 * bg.getGreen() + 114 * bg.getBlue()) / 1000f;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }

    // Универсальная функция назначения текста в желтый, красный или зеленый
    public static void setForegroundByState(JComponent comp, int state) {
        final Color color;
        switch (state) {
            case 1 -> color = greenColor;
            case 2 -> color = amberColor;
            case 3 -> color = redColor;
            default -> color = foreground;
        }
        comp.setForeground(color);
    }

    public static LayoutBuilder headerStyle() {
        return new LayoutBuilder(strings[16], strings[20], strings[21]);
    }

    public static LayoutBuilder labelStyle() {
        return new LayoutBuilder(strings[8], strings[18], strings[29]);
    }

    public static LayoutBuilder fieldStyle() {
        return new LayoutBuilder(strings[17], strings[22], strings[6]);
    }

    public static LayoutBuilder noteStyle() {
        return new LayoutBuilder(strings[4], strings[0], strings[3]);
    }

    public static LayoutBuilder fieldStyleWithHint() {
        return new LayoutBuilder(Swing.fieldStyle()).append(strings[19]);
    }

    public static LayoutBuilder tableStyle() {
        return new LayoutBuilder(strings[2], strings[9], strings[10]);
    }

    public static LayoutBuilder buttonStyle() {
        return new LayoutBuilder(strings[1], strings[5], strings[30]);
    }

    public static LayoutBuilder dialogStyle() {
        return new LayoutBuilder(strings[26], strings[28], strings[11]);
    }

    public static BorderSetter textAreaStyle() {

        return new BorderSetter(Messages.DEFAULT, Messages.DEFAULT, Access.READ_ONLY, JTextArea.class, null, true, null, strings[25]);
    }

    // Устанавливает способ использования элемента ввода
    public static void setEnabledMode(JComponent component, Access access) {
        if (component instanceof JLabel) {
            component.setEnabled(true);
            return;
        }

        if (component instanceof JTextComponent) {
            component.setEnabled(true);
            ((JTextComponent) component).setEditable(access == Access.ENABLED);
            return;
        }

        component.setEnabled(access == Access.ENABLED);
    }

    // ******************************
    // Функции создания кнопок
    // ******************************

    // Функция создания кнопки
    public static JButton createButton(String name, String path, int pixels, String tooltip) {
        final JButton button = new JButton();
        return configureButton(name, path, pixels, tooltip, button);
    }

    // Функция создания кнопки
    public static JToggleButton createToggleButton(String name, String path, int pixels, String tooltip) {
        final JToggleButton button = new JToggleButton();
        return configureButton(name, path, pixels, tooltip, button);
    }

    // Универсальный конфигуратор для любой AbstractButton
    public static <T extends AbstractButton> T configureButton(
            final String name,
            final String path,
            final int pixels,
            final String tooltip,
            final T button
    ) {
        button.setText(name);
        button.setIcon(IconLoader.getIcon(path, pixels));
        button.setRolloverIcon(IconLoader.getIcon(path, (int) (pixels * 1.2)));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(buttonBorder);
        button.setFocusPainted(false);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Устанавливает прогресс окна на панели задач, если она поддерживается
     * @param marker С каким окном связываем
     * @param progress значение прогресса
     * @return true - если поддерживается, иначе false
     */
    public static boolean setTaskbarProgress(@Nullable Window marker, @Nullable Float progress) {
        if (marker == null || progress == null)
            return false;

        if (Taskbar.isTaskbarSupported()) {
            final Taskbar taskbar = Taskbar.getTaskbar();
            taskbar.setWindowProgressState(marker, Taskbar.State.NORMAL);
            taskbar.setWindowProgressValue(marker, progress.intValue());
            return true;
        }

        return false;
    }

    /**
     * Добавляет на target слушатель мыши, связанный с путём path
     * @param base компонент, передаваемый слушателю
     * @param target компонент, получающий слушатель
     * @param path путь, передаваемый слушателю
     */
    public static void addPathDropListener(@NotNull Component base, @NotNull Component target, @NotNull Path path) {
        target.addMouseListener(new PathClickListener(path, base));
    }

    /**
     * Проверяет, содержит ли компонент в своей иерархии активный компонент (фокус)
     * @param container Искомый компонент
     * @return true в случае успеха, иначе false
     */
    public static boolean hasFocusWithin(@NotNull Component container) {

        final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component focused = manager.getFocusOwner();

        while (true) {

            if (focused == null) {
                return false;
            }

            if (focused == container) {
                return true;
            }

            focused = focused.getParent();

        }

    }

    public static TitledBorder createTitledBorder(String title, Color color, int width, Font font) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, width), Localizer.translate(title), TitledBorder.LEFT, TitledBorder.TOP, font);
    }

    public static TitledBorder createTitledBorder(String title) {
        return createTitledBorder(title, titleColor, alphaShift, titleFont);
    }

    public static void fireStateChanged(EventListenerList listenerList, ChangeEvent event) {
        final Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }

    static {
        // Расшифровка строковых констант
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 69;
        int position = -1;
        int key = 83;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            position = -1;
            key = 55;
        }
        strings = decoded;
        titleColor = Color.GRAY;
        titleFont = new Font(strings[15], Font.BOLD, 14);
        buttonBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
        leftInsets = new Insets(5, 0, 5, 5);
        rightInsets = new Insets(5, 5, 5, 0);
        greenColor = Color.GREEN;
        amberColor = new Color(220, 170, 0);
        redColor = Color.RED;
    }
}
