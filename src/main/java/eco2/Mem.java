package eco2;

import eg.protocol.VmLink;
import eg.protocol.VmVariable;

/**
 * Переменные памяти устройства.
 */
public class Mem {
    /**
     * Переменные конфигурации.
     */
    public final Config config;

    /**
     * Конструктор класса.
     * @param pLink канал связи с устройством
     */
    Mem(VmLink pLink) {
        config = new Config(pLink);
    }

    /**
     * Переменные конфигурации устройства.
     */
    public static class Config {
        /**
         * Биты возможностей прошивки (бит 57 - используются bas-переменные).
         */
        public final VmVariable firmFeatures;
        /**
         * Серийный номер.
         */
        public final VmVariable serialNumber;
        /**
         * Биты конфигурации (бит 0 - password protection preview).
         */
        public final VmVariable bitConfig;
        /**
         * Биты конфигурации при установленном бите 57.
         */
        public final VmVariable basBitConfig;
        /**
         * Пароль.
         */
        public final VmVariable password;
        /**
         * Пароль при установленном бите 57.
         */
        public final VmVariable basPassword;
        /**
         * Все переменные в порядке чтения.
         */
        final VmVariable[] all;

        /**
         * Конструктор класса.
         * @param pLink канал связи с устройством
         */
        Config(VmLink pLink) {
            firmFeatures = new VmVariable(pLink, 0, 8);
            serialNumber = new VmVariable(pLink, 8, 4);
            bitConfig = new VmVariable(pLink, 12, 4);
            basBitConfig = new VmVariable(pLink, 16, 4);
            password = new VmVariable(pLink, 20, 8);
            basPassword = new VmVariable(pLink, 28, 8);
            all = new VmVariable[] {firmFeatures, serialNumber, bitConfig, basBitConfig, password, basPassword};
        }
    }
}
