/*
 * Registers an in-memory imitation of the AndroidKeyStore provider with the JCA. The generator
 * puts each new RSA pair into the static map by alias, and the store and the key factory read from
 * that map. Unlike the platform's keystore, nothing outlives the process, and the private key is
 * an ordinary JDK key whose encoding can be read.
 */
package devices.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's Android Keystore (the "AndroidKeyStore" JCA provider, which the
 * platform installs on a phone and Robolectric lacks): RSA key pairs kept in memory by alias,
 * reported as held in secure hardware. KeyStore, KeyPairGenerator ("RSA") and KeyFactory ("RSA",
 * for KeyInfo) only; the keys are ordinary JDK RSA keys.
 */
public class AndroidKeyStoreProvider extends Provider {
    private static final Map<String, KeyPair> pairs = new HashMap<>();

    private AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
        putService(new Service(this, "KeyFactory", "RSA", Factory.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Factory();
            }
        });
    }

    /**
     * Adds the provider last, so that plain RSA requests keep the JDK's.
     */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = pairs.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = pairs.get(alias);
            // The platform gives back a self-signed X.509 certificate for a generated pair. Here
            // the certificate's encoding is only the public key's encoding, and both verify
            // methods accept any key without checking it.
            return pair == null ? null : new Certificate("X.509") {
                @Override
                public byte[] getEncoded() {
                    return pair.getPublic().getEncoded();
                }

                @Override
                public void verify(PublicKey key) {
                }

                @Override
                public void verify(PublicKey key, String sigProvider) {
                }

                @Override
                public String toString() {
                    return "stand-in certificate " + alias;
                }

                @Override
                public PublicKey getPublicKey() {
                    return pair.getPublic();
                }
            };
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            pairs.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(pairs.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return pairs.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return pairs.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return pairs.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    static class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // The key is always 2048-bit RSA. Any key size in the KeyGenParameterSpec is
                // ignored, and so is the size given to initialize(int, SecureRandom), whereas the
                // platform's generator follows the spec.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                pairs.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * KeyInfo has no public constructor: the widest one is filled by type, the alias first and
     * "inside secure hardware" true.
     */
    static class Factory extends KeyFactorySpi {
        @Override
        protected PublicKey engineGeneratePublic(KeySpec keySpec) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected PrivateKey engineGeneratePrivate(KeySpec keySpec) {
            throw new UnsupportedOperationException();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) {
            try {
                Constructor<?> widest = null;
                for (Constructor<?> constructor : KeyInfo.class.getDeclaredConstructors()) {
                    if (widest == null || constructor.getParameterCount() > widest.getParameterCount()) {
                        widest = constructor;
                    }
                }
                Class<?>[] types = widest.getParameterTypes();
                Object[] values = new Object[types.length];
                boolean hardwareSet = false;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == boolean.class) {
                        values[i] = !hardwareSet;
                        hardwareSet = true;
                    } else if (types[i] == int.class) {
                        values[i] = 0;
                    } else if (types[i] == String[].class) {
                        values[i] = new String[0];
                    }
                }
                values[0] = "stand-in";
                widest.setAccessible(true);
                return (T) widest.newInstance(values);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Key engineTranslateKey(Key key) {
            return key;
        }
    }
}
