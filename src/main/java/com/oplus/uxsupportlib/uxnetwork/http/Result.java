/*
 * Holds the state of an operation as Success with its data, Error with its throwable, or Loading
 * with nothing. Because the constructor is private, only these three nested classes can extend
 * Result. Success and Error compare by their single field, using the null-tolerant
 * Intrinsics.areEqual. Loading keeps Object's identity equality, so two separate Loading instances
 * are never equal.
 */
package com.oplus.uxsupportlib.uxnetwork.http;

import kotlin.jvm.internal.Intrinsics;

public abstract class Result<T> {
    private Result() {
    }

    public static final class Success<T> extends Result<T> {
        private final T data;

        public final T getData() {
            return this.data;
        }

        public Success(T data) {
            super();
            this.data = data;
        }

        @Override
        public String toString() {
            return "Success(data=" + this.data + ")";
        }

        @Override
        public int hashCode() {
            Object obj = this.data;
            // Null hashes to 0, which keeps hashCode in line with equals treating two null datas
            // as equal.
            return obj != null ? obj.hashCode() : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                // Generic arguments are erased at runtime, so Success<String>("a") equals
                // Success<Object>("a").
                if (o instanceof Result.Success) {
                    Result.Success other = (Result.Success) o;
                    if (Intrinsics.areEqual(this.data, other.data)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    public static final class Error<T> extends Result<T> {
        private final Throwable throwable;

        public final Throwable getThrowable() {
            return this.throwable;
        }

        public Error(Throwable throwable) {
            super();
            this.throwable = throwable;
        }

        @Override
        public String toString() {
            return "Error(throwable=" + this.throwable + ")";
        }

        @Override
        public int hashCode() {
            Throwable value = this.throwable;
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                // Two Errors are equal only if their throwables are equal; Throwable itself
                // compares by identity.
                if (o instanceof Result.Error) {
                    Result.Error other = (Result.Error) o;
                    if (Intrinsics.areEqual(this.throwable, other.throwable)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * No equals or hashCode override here, so comparison is by identity.
     */
    public static final class Loading<T> extends Result<T> {
        public Loading() {
            super();
        }
    }
}
